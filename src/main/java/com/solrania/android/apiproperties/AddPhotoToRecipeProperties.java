/*
 * Carries a recipe photo in the POST body rather than the URL: the query string is empty, and the
 * recipe id and base64 image go into the base class's map under capitalized keys.
 */
package com.solrania.android.apiproperties;

import java.util.Map;

public class AddPhotoToRecipeProperties extends ApiProperties {
	
	String recipeId;
	String base64EncodedString;
	
	public AddPhotoToRecipeProperties recipeId(String id) {
		this.recipeId = id;
		return this;
	}
	
	public AddPhotoToRecipeProperties base64Encoded(String base) {
		this.base64EncodedString = base;
		return this;
	}
	
	@Override
	public String getUrlParams() {
		return "";
	}

	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> postMap = super.getPostParams();
		postMap.put("RecipeId", recipeId);
		postMap.put("Base64EncodedString", base64EncodedString);
		return postMap;
	}

}
