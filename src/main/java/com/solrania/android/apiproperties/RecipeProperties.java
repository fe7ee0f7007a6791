/*
 * Builds the query string for one recipe, always sending commentsLimit=15 and fullData, which
 * defaults to true, plus the id and photo size when they are set.
 */
package com.solrania.android.apiproperties;

public class RecipeProperties extends ApiProperties {
	private String id;
	/**
	 * -1 leaves photoSize out.
	 */
	private int photoSize = -1;
	private boolean fullData = true;
	
	public RecipeProperties id(String i) {
		this.id = i;
		return this;
	}
	
	public String getId() {
		return id;
	}
	
	public RecipeProperties photoSize(int type) {
		this.photoSize = type;
		return this;
	}
	
	public RecipeProperties fullData(boolean value) {
		this.fullData = value;
		return this;
	}
	
	public String getUrlParams() {
		String action = "?";
		
		action += "commentsLimit=15&";
		
		if (id != null) {
			action += "recipeId=" + id + "&";
		}

		// With id 5 and photoSize unset, the result is ?commentsLimit=15&recipeId=5&fullData=true.
		action += "fullData=" + fullData + "&";
		
		if (photoSize != -1) {
			action += "photoSize=" + photoSize + "&";
		}
		
		// validate string
		if (action.length() > 2) {
			if (action.charAt(action.length() - 1) == '&') {
				action = action.substring(0, action.length() - 1);
			}
		}
		return action;
	}
}
