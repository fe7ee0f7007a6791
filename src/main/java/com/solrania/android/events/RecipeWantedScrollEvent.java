package com.solrania.android.events;

/***
 * Notifies that the wanted recipes list was scrolled.
 *
 */
public class RecipeWantedScrollEvent {

}
