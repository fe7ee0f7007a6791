package com.solrania.android.events;

/***
 * Notifies that the cooking mode was started for a recipe.
 *
 */
public class RecipeStartCooking {
}
