/*
 * Sends login and password as percent-encoded query parameters, so ann and x&1 give
 * ?login=ann&password=x%261; either one left null throws.
 */
package com.solrania.android.apiproperties;

public class LoginProperties extends ApiProperties {
	String login;
	String password;

	public String getUrlParams() {
		return "?login=" + replaceVulnerabilies(login) + "&password=" + replaceVulnerabilies(password);
	}

	public LoginProperties login(String login) {
		this.login = login;
		return this;
	}

	public LoginProperties password(String password) {
		this.password = password;
		return this;
	}

	public String getLogin() {
		return login;
	}

}
