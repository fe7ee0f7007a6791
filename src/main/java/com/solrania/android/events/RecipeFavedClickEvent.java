/*
 * Wraps an optional recipe id; the no-argument constructor leaves getRecipeId returning null.
 */
package com.solrania.android.events;

public class RecipeFavedClickEvent {

	private String recipeId;
	public RecipeFavedClickEvent(){}
	public RecipeFavedClickEvent(String recipeId){
		this.recipeId = recipeId;
	}
	public String getRecipeId(){return recipeId;}
}
