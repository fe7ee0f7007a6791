package com.solrania.android.events;

public class RecipeFavedClickEvent {

	private String recipeId;
	/**
	 * This constructor leaves the recipe id null for receivers.
	 */
	public RecipeFavedClickEvent(){}
	public RecipeFavedClickEvent(String recipeSid){
		this.recipeId = recipeSid;
	}
	public String getRecipeId(){return recipeId;}
}
