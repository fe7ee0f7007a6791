/*
 * Builds the query string for a user's details from the percent-encoded user name and, when it is
 * not -1, the photo size.
 */
package com.solrania.android.apiproperties;

public class UserDetailsProperties extends ApiProperties {
	private String userName;
	private int photoSize = -1;

	public UserDetailsProperties userName(String name) {
		this.userName = name;
		return this;
	}

	/**
	 * Returns the base type, so only ApiProperties methods can follow in a chain.
	 */
	public ApiProperties photoSize(int b) {
		this.photoSize = b;
		return this;
	}

	public String getUrlParams() {
		String action = "?";
		if (userName != null) {
			action += "userName=" + replaceVulnerabilies(userName) + "&";
		}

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
