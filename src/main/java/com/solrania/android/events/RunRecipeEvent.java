/*
 * Carries a recipe id, name and picture, set once by either constructor and afterwards only read
 * through getters.
 */
package com.solrania.android.events;

/**
 * Requests that the recipe with the given id, name and picture is opened.
 */
public class RunRecipeEvent {



	private String id;
	private String recipeName;
	private String recipePicture;

	public RunRecipeEvent(long recipeId, String recipeName, String recipePicture) {

		// Concatenation turns a long id such as 42 into "42", so getId returns a String whichever
		// constructor was used.
		this.id = recipeId + "";
		this.recipeName = recipeName;
		this.recipePicture = recipePicture;
	}

	public RunRecipeEvent(String id,  String recipeName, String recipePicture) {
		this.id = id;
		this.recipeName = recipeName;
		this.recipePicture = recipePicture;
	}

	public String getId() {
		return id;
	}

	public String getRecipeName() {
		return recipeName;
	}

	public String getRecipePicture() {
		return recipePicture;
	}
}
