/*
 * Builds the query string for a comment list; every parameter is optional, and null or -1 marks it
 * unset and leaves it out.
 */
package com.solrania.android.apiproperties;

public class CommentProperties extends ApiProperties {
	/**
	 * Since -1 is the unset marker, a limit of -1 cannot be sent.
	 */
	private int elementsLimit = -1;
	private String createdBy;
	private String type;
	private String lastId;
	private int searchId = -1;

	public CommentProperties lastId(String value) {
		this.lastId = value;
		return this;
	}

	public CommentProperties elementsLimit(int value) {
		this.elementsLimit = value;
		return this;
	}

	public CommentProperties createdBy(String value) {
		this.createdBy = value;
		return this;
	}

	public CommentProperties type(String value) {
		this.type = value;
		return this;
	}

	public CommentProperties searchId(int value) {
		this.searchId = value;
		return this;
	}

	public String getUrlParams() {
		String action = "?";
		if (lastId != null) {
			action += "lastId=" + lastId + "&";
		}

		if (elementsLimit != -1) {
			action += "elementsLimit=" + elementsLimit + "&";
		}

		if (createdBy != null) {
			// Only createdBy is percent-encoded, while lastId and type go in as given.
			action += "createdBy=" + replaceVulnerabilies(createdBy) + "&";
		}

		if (type != null) {
			action += "type=" + type + "&";
		}

		if (searchId != -1) {
			action += "searchId=" + searchId + "&";
		}

		// validate string
		if (action.length() > 2) {
			// Strips the final &, so elementsLimit 20 and type recipe give
			// ?elementsLimit=20&type=recipe.
			if (action.charAt(action.length() - 1) == '&') {
				action = action.substring(0, action.length() - 1);
			}
		}

		return action;
	}
}
