/*
 * Base for request parameter builders. Each subclass renders its query string and may fill a POST
 * map, and all of them carry a flag that is true unless notSaveToDatabase is called.
 */
package com.solrania.android.apiproperties;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiProperties {

	protected HashMap<String, String> postMap;
	protected boolean savetodatabase = true;
	
	public abstract String getUrlParams();

	public Map<String, String> getPostParams() {
		// Each call replaces the stored map with an empty one, so subclasses add their entries to
		// a fresh map every time.
		postMap = new HashMap<String, String>();
		return postMap;
	}

	public static String replaceVulnerabilies(String text) {
		// Empty text becomes one encoded space, and null text throws NullPointerException here.
		if (text.equals(""))
			return "%20";
		else
			// Every character but letters, digits and . - * _ goes out escaped as UTF-8.
			try {
				// URLEncoder turns spaces into +, which is rewritten as %20, so a b&c becomes
				// a%20b%26c.
				return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
	}
	
	public ApiProperties notSaveToDatabase() {
		this.savetodatabase = false;
		return this;
	}
	
	public boolean isSavedToStorage() {
		return savetodatabase;
	}

}
