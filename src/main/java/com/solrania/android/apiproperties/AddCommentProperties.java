/*
 * Builds the query string for adding a comment from the element id, text and type, each sent only
 * when it is non-null.
 */
package com.solrania.android.apiproperties;

public class AddCommentProperties extends ApiProperties {
	private String elementId;
	private String text;
	private String type;

	public AddCommentProperties elementId(String value) {
		this.elementId = value;
		return this;
	}

	public AddCommentProperties text(String value) {
		this.text = value;
		return this;
	}
	
	public AddCommentProperties type(String value) {
		this.type = value;
		return this;
	}
	
	public String getUrlParams() {
		String action = "?";
		if (elementId != null) {
			action += "elementId=" + elementId + "&";
		}

		if (text != null) {
			// Only the text is percent-encoded, so elementId 7 and text hi there give
			// ?elementId=7&text=hi%20there.
			action += "text=" + replaceVulnerabilies(text) + "&";
		}

		if (type != null) {
			action += "type=" + type + "&";
		}
		
		// validate string
		if (action.length() > 2) {
			if (action.charAt(action.length() - 1) == '&') {
				action = action.substring(0, action.length() - 1);
			}
		}

		// With nothing set the result is just ?, which is too short for the trim above.
		return action;
	}
}
