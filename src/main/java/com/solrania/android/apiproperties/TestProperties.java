package com.solrania.android.apiproperties;

public class TestProperties extends ApiProperties {
	
	String mes;

	public String getUrlParams() {
		String wynik = "?message="+replaceVulnerabilies(mes);
		return wynik;
	}
	
	public ApiProperties message (String string) {
		this.mes = string;
		return this;
	}

}
