package com.solrania.android.events;

/**
 * this class is used to request a refresh of the recipe with the given id
 * 
 */
public class RefreshRecipeEvent {

	private String id;
	/**
	 * A numeric id is stored as decimal text, so 42 becomes "42".
	 */
	public RefreshRecipeEvent(long recipeId){
		this.id = recipeId+"";
	}
	public RefreshRecipeEvent(String recipeId){
		this.id = recipeId;
	}
	
	public String getId(){
		return id;
	}
}
