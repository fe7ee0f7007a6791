package com.solrania.android.events;

public class RecipeWantedClickEvent {

	private String recipeId;
	/**
	 * This constructor leaves the recipe id null for receivers.
	 */
	public RecipeWantedClickEvent(){}
	public RecipeWantedClickEvent(String recipeSid){
		this.recipeId = recipeSid;
	}
	public String getRecipeId(){return recipeId;}
}
