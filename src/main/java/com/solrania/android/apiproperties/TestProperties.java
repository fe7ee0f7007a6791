/*
 * Sends one percent-encoded message query parameter; an unset message throws.
 */
package com.solrania.android.apiproperties;

public class TestProperties extends ApiProperties {
	
	String mes;

	public String getUrlParams() {
		return "?message="+replaceVulnerabilies(mes);
	}
	
	public ApiProperties message (String string) {
		this.mes = string;
		return this;
	}

}
