/*
 * Builds the query string for a news check on one object, always sending type and objectId and
 * adding the language and translation filters only when they are set.
 */
package com.solrania.android.apiproperties;

public class CheckNewsApiProperties extends ApiProperties {
	private String objectId;
	private String type;
	private String language;
	private String autoTranslated;

	public CheckNewsApiProperties objectId(String id) {
		this.objectId = id;
		return this;
	}

	public CheckNewsApiProperties type(String type) {
		this.type = type;
		return this;
	}

	public String getUrlParams() {
		String action = "?";

		// Both values are appended unconditionally, so an unset one appears as the text null.
		action += "type=" + type + "&";

		action += "objectId=" + objectId + "&";
		
		if (autoTranslated != null) {
			action += "isautotranslated=" + autoTranslated + "&";
		}

		if (language != null) {
			action += "lang=" + language + "&";
		}
		
		// validate string
		if (action.length() > 2) {
			if (action.charAt(action.length() - 1) == '&') {
				action = action.substring(0, action.length() - 1);
			}
		}

		return action;
	}
	
	public CheckNewsApiProperties onlyEnglish(boolean value) {
		// Passing false keeps any earlier language; of onlyEnglish and onlyPolish, the last call
		// with true wins.
		if (value) {
			this.language = "en";
		}
		return this;
	}
	
	public CheckNewsApiProperties onlyPolish(boolean value) {
		if (value) {
			this.language = "pl";
		}
		return this;
	}

	public CheckNewsApiProperties autoTranslated(boolean value) {
		// Only false is recorded, and true leaves the parameter out rather than sending
		// isautotranslated=true.
		if (!value) {
			this.autoTranslated = "false";
		}
		return this;
	}
}
