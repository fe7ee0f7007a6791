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
	public RefreshRecipeEvent(long reciSid){
		this.id = reciSid+"";
	}
	public RefreshRecipeEvent(String reciId){
		this.id = reciId;
	}
	
	public String getId(){
		return id;
	}
}
