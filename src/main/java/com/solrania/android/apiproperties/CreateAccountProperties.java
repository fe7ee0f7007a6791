/*
 * Sends a new account's email and password in the POST body under the keys mail and password, with
 * an empty query string; a field never set goes in as null.
 */
package com.solrania.android.apiproperties;

import java.util.Map;

public class CreateAccountProperties extends ApiProperties {

	String email;
	String password;

	@Override
	public String getUrlParams() {
		return "";
	}

	public CreateAccountProperties email(String mail) {
		this.email = mail;
		return this;
	}

	public CreateAccountProperties password(String password) {
		this.password = password;
		return this;
	}

	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> postMap = super.getPostParams();
		postMap.put("mail", email);
		postMap.put("password", password);
		return postMap;
	}

}
