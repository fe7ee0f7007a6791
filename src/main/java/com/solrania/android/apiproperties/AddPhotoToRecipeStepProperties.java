/*
 * Carries a photo for a recipe step in the POST body: the query string is empty, and the step id
 * and base64 image go into the base class's map under lower-case keys.
 */
package com.solrania.android.apiproperties;

import java.util.Map;

public class AddPhotoToRecipeStepProperties extends ApiProperties {
	
	String stepId;
	String base64EncodedString;
	
	public AddPhotoToRecipeStepProperties stepId(String id) {
		this.stepId = id;
		return this;
	}
	
	public AddPhotoToRecipeStepProperties base64Encoded(String base) {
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
		postMap.put("base64EncodedString", base64EncodedString);
		postMap.put("stepId", stepId);
		return postMap;
	}

}
