/*
 * Builds the query string for an activity feed, where -1 and null mark a parameter as unset and
 * leave it out; commentsLimit=15 is always sent.
 */
package com.solrania.android.apiproperties;

public class ActivitiesProperties extends ApiProperties {

	private int elementsLimit = -1;
	private int pictureType = -1;
	private String userName;
	private long lastId = -1;

	public ActivitiesProperties elementsLimit(int i) {
		this.elementsLimit = i;
		return this;
	}

	public ActivitiesProperties userName(String i) {
		this.userName = i;
		return this;
	}

	public ActivitiesProperties pictureType(int i) {
		this.pictureType = i;
		return this;
	}

	public ActivitiesProperties lastId(long i) {
		this.lastId = i;
		return this;
	}

	public String getUrlParams() {
		String action = "?";
		if (lastId != -1) {
			action += "lastId=" + lastId + "&";
		}

		if (elementsLimit != -1) {
			action += "elementsLimit=" + elementsLimit + "&";
		}

		// Because this part is fixed, nothing set gives ?commentsLimit=15, and lastId 42 with
		// elementsLimit 10 gives ?lastId=42&elementsLimit=10&commentsLimit=15.
		action += "commentsLimit=15&";

		if (userName != null) {
			action += "userName=" + replaceVulnerabilies(userName) + "&";
		}

		// pictureType is sent under the name photoSize.
		if (pictureType != -1) {
			action += "photoSize=" + pictureType + "&";
		}

		// validate string
		if (action.length() > 2) {
			if (action.length() > 2) {
				if (action.charAt(action.length() - 1) == '&') {
					action = action.substring(0, action.length() - 1);
				}
			}
		}
		return action;
	}
}
