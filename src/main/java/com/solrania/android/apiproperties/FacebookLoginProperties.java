/*
 * Passes the access token as the code query parameter without encoding, and supplies its own empty
 * POST map.
 */
package com.solrania.android.apiproperties;

import java.util.HashMap;
import java.util.Map;

public class FacebookLoginProperties extends ApiProperties {
	
	private String accessCode;

	@Override
	public String getUrlParams() {
		return "?code="+accessCode;
	}
	
	public FacebookLoginProperties accessToken(String token) {
		this.accessCode = token;
		return this;
	}

	@Override
	public Map<String, String> getPostParams() {
		postMap = new HashMap<String, String>();
		return postMap;
	}
}
