/*
 * Builds the query string for a password reset from the percent-encoded email; an unset email
 * throws.
 */
package com.solrania.android.apiproperties;

public class ForgotPasswordProperties extends ApiProperties {
	private String email;

	public ForgotPasswordProperties email(String mail) {
		this.email = mail;
		return this;
	}

	public String getUrlParams() {
		return "?mail=" + replaceVulnerabilies(email);
	}

}
