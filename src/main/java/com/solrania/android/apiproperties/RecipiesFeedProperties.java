/*
 * Builds the query string for a recipe feed with many optional filters. The setters only record
 * values, and getUrlParams emits them in a fixed order. It leaves out anything still null or -1,
 * always adds commentsLimit=30, and percent-encodes the createdBy, wantedBy, cookedBy, favedBy and
 * consist values.
 */
package com.solrania.android.apiproperties;

public class RecipiesFeedProperties extends ApiProperties {
	
	private int elementsLimit = -1;
	private int photoSize = -1;
	private String cookedBy;
	private String wantedBy;
	private String favedBy;
	private String createdBy;
	private String consist;
	/**
	 * -1 leaves lastId out, as it does for the int limits, and null does the same for the strings.
	 */
	private long lastId = -1;
	private String recipeCategory;
	private String language;
	private String autoTranslated;

	public RecipiesFeedProperties recipeCategory(String i) {
		this.recipeCategory = i;
		return this;
	}
	
	public RecipiesFeedProperties favedBy(String i) {
		this.favedBy = i;
		return this;
	}

	public RecipiesFeedProperties createdBy(String i) {
		this.createdBy = i;
		return this;
	}

	public RecipiesFeedProperties consist(String i) {
		this.consist = i;
		return this;
	}
	
	public RecipiesFeedProperties cookedBy(String i) {
		this.cookedBy = i;
		return this;
	}

	public RecipiesFeedProperties wantedBy(String i) {
		this.wantedBy = i;
		return this;
	}
	
	public RecipiesFeedProperties lastId(long i) {
		this.lastId = i;
		return this;
	}

	public RecipiesFeedProperties elementsLimit(int i) {
		this.elementsLimit = i;
		return this;
	}
	
	public RecipiesFeedProperties photoSize(int i) {
		this.photoSize = i;
		return this;
	}
	
	public RecipiesFeedProperties onlyEnglish(boolean value) {
		// Passing false keeps any earlier language; the last onlyEnglish or onlyPolish call with
		// true decides.
		if (value) {
			this.language = "en";
		}
		return this;
	}
	
	public RecipiesFeedProperties onlyPolish(boolean value) {
		if (value) {
			this.language = "pl";
		}
		return this;
	}

	public RecipiesFeedProperties autoTranslated(boolean value) {
		// Only false is recorded, so isautotranslated is either false or absent.
		if (!value) {
			this.autoTranslated = "false";
		}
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
		
		// Sent on every request, so with nothing set the result is ?commentsLimit=30.
		action += "commentsLimit=30&";
		
		if (createdBy != null) {
			action += "createdBy=" + replaceVulnerabilies(createdBy) + "&";
		}
		
		if (wantedBy != null) {
			action += "wantedBy=" + replaceVulnerabilies(wantedBy) + "&";
		}
		
		if (cookedBy != null) {
			action += "cookedBy=" + replaceVulnerabilies(cookedBy) + "&";
		}
		
		if (photoSize != -1) {
			action += "photoSize=" + photoSize + "&";
		}
		
		if (favedBy != null) {
			action += "favedBy=" + replaceVulnerabilies(favedBy) + "&";
		}
		
		if (consist != null) {
			action += "consist=" + replaceVulnerabilies(consist) + "&";
		}
		
		if (recipeCategory != null) {
			// Goes in without percent-encoding, unlike createdBy and the other text filters above.
			action += "recipeCategory=" + recipeCategory + "&";
		}

		if (autoTranslated != null) {
			action += "isautotranslated=" + autoTranslated + "&";
		}

		if (language != null) {
			action += "lang=" + language + "&";
		}
		
		// validate string
		if (action.length() > 2) {
			// lastId 100, elementsLimit 20 and onlyEnglish(true) give
			// ?lastId=100&elementsLimit=20&commentsLimit=30&lang=en once the final & is stripped.
			if (action.charAt(action.length() - 1) == '&') {
				action = action.substring(0, action.length() - 1);
			}
		}
		return action;
	}
}
