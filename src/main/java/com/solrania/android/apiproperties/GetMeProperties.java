/*
 * Adds no query parameters and no POST entries.
 */
package com.solrania.android.apiproperties;

public class GetMeProperties extends ApiProperties {

	public GetMeProperties() {
	}

	@Override
	public String getUrlParams() {
		return "";
	}

}
