/*
 * Builds the query string for an action on a recipe, adding recipeId and userName when they are
 * set and always ending with the value flag, which defaults to true.
 */
package com.solrania.android.apiproperties;

public class ActionProperties extends ApiProperties {
	private String recipeId;
	private String userName;
	private boolean value = true;

	public ActionProperties recipeId(String value) {
		this.recipeId = value;
		return this;
	}

	public ActionProperties userName(String value) {
		this.userName = value;
		return this;
	}

	public ActionProperties value(Boolean b) {
		this.value = b;
		return this;
			
	}
	
	public String getUrlParams() {
		String action = "?";

		if (recipeId != null) {
			action += "recipeId=" + recipeId + "&";
		}

		if (userName != null) {
			// userName is percent-encoded and recipeId goes in as given, so recipeId 12 and
			// userName Ann give ?recipeId=12&userName=Ann&value=true.
			action += "userName=" + replaceVulnerabilies(userName) + "&";
		}

		action += "value=" +value;
		// validate string
		if (action.length() > 2) {
			if (action.charAt(action.length() - 1) == '&') {
				action = action.substring(0, action.length() - 1);
			}
		}
		return action;
	}
}
