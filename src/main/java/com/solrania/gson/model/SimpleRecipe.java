/*
 * Holds a recipe's id, name and two picture references, each tied to a JSON key by
 * @SerializedName, and is the element type of the recipe lists in UserDetails. Code can also build
 * one without JSON; the one-argument constructor leaves name and both pictures null.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

public class SimpleRecipe {
	
	
	public SimpleRecipe(){
		
	}
	
	public SimpleRecipe(String id){
		this.id = id;
	}
	
	public SimpleRecipe(String id, String name, String miniaturePicture, String picture) {
		super();
		this.id = id;
		this.name = name;
		this.miniaturePicture = miniaturePicture;
		this.picture = picture;
	}


	@SerializedName("Id")
	private String id;
	@SerializedName("Name")
	private String name;
	@SerializedName("MiniaturePicture")
	private String miniaturePicture;
	@SerializedName("Picture")
	private String picture;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMiniaturePicture() {
		return miniaturePicture;
	}
	public void setMiniaturePicture(String miniaturePicture) {
		this.miniaturePicture = miniaturePicture;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	

	

	

}
