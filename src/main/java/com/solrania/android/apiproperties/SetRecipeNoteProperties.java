/*
 * Builds the query string that attaches a note to a recipe: the recipeId goes in as given and the
 * note text is percent-encoded, and both are always sent.
 */
package com.solrania.android.apiproperties;

public class SetRecipeNoteProperties extends ApiProperties {

	private String recipeId;
	private String noteText;

	public SetRecipeNoteProperties recipeId(String id) {
		this.recipeId = id;
		return this;
	}

	public SetRecipeNoteProperties note(String note) {
		this.noteText = note;
		return this;
	}

	@Override
	public String getUrlParams() {
		String action = "?";
		action += "recipeId=" + recipeId + "&";
		// A null note throws inside replaceVulnerabilies, and a null recipeId appears as the text
		// null.
		action += "text=" + replaceVulnerabilies(noteText);
		// validate string
		if (action.length() > 2) {
			if (action.charAt(action.length() - 1) == '&') {
				action = action.substring(0, action.length() - 1);
			}
		}
		return action;
	}
}
