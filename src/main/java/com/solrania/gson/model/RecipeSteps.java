/*
 * Holds a named block of recipe steps as read by Gson: StepBlockName and the Steps list come from
 * JSON, while id and parentId have no @SerializedName and are set through the constructors or
 * setters. getAllrecipeSteps returns the stored list itself, which is null when Steps was absent.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecipeSteps {

	private Long id;
	private String parentId;
	
	public Long getId() {
		return id;
	}
	
	public RecipeSteps(){
		
	}
	
	public RecipeSteps(Long id){
		this.id = id;
	}

	public RecipeSteps(Long id, String stepBlockName, String parentId){
		this.id = id;
		this.stepBlockName = stepBlockName;
		this.parentId = parentId;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	@SerializedName("StepBlockName")
	String stepBlockName;
	
	public String getStepBlockName() {
		return stepBlockName;
	}

	public void setStepBlockName(String stepBlockName) {
		this.stepBlockName = stepBlockName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@SerializedName("Steps")
	List<RecipeStep> recipeSteps;

	public List<RecipeStep> getAllrecipeSteps() {
		return recipeSteps;
	}

	public void setRecipStep(List recipeStep) {
		this.recipeSteps = recipeStep;
	}

	

}
