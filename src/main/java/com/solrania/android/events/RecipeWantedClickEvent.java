/*
 * Wraps an optional recipe id; the no-argument constructor leaves getRecipeId returning null.
 */
package com.solrania.android.events;

public class RecipeWantedClickEvent {

	private String recipeId;
	public RecipeWantedClickEvent(){}
	public RecipeWantedClickEvent(String recipeId){
		this.recipeId = recipeId;
	}
	public String getRecipeId(){return recipeId;}
}
