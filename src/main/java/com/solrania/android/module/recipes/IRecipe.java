/*
 * Declares reading recipe details, commenting, noting, want and favourite flags, and starting,
 * abandoning or finishing cooking.
 */
package com.solrania.android.module.recipes;

import com.solrania.gson.model.RecipeDetails;

public interface IRecipe {
    public RecipeDetails getRecipe();

    public void addComment(String comment);

    public void setRecipeNote(String note);

    public void setWanted(boolean want);

    public void setFaved(boolean fave);

    public void startCooking();

    public void giveup();

    public void setCooked();
}
