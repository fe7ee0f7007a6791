package com.solrania.android.apiproperties;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiProperties {

	protected HashMap<String, String> postMap;
	protected boolean savetodatabase = true;
	
	public abstract String getUrlParams();

	public Map<String, String> getPostParams() {
		postMap = new HashMap<String, String>();
		return postMap;
	}

	public static String replaceVulnerabilies(String text) {
		if (text.equals(""))
			return "%20";
		else
			// Security
			return text.replaceAll(" ", "%20").replaceAll("#", "%23").replaceAll("&", "%26")
			// Polish diacritics
					.replaceAll("Ą", "%C4%84").replaceAll("Ć", "%C4%86").replaceAll("Ę", "%C4%98")
					.replaceAll("Ł", "%C5%81").replaceAll("Ń", "%C5%83").replaceAll("Ó", "%C3%93")
					.replaceAll("Ś", "%C5%9A").replaceAll("Ź", "%C5%B9").replaceAll("Ż", "%C5%BB")
					.replaceAll("ą", "%C4%85").replaceAll("ć", "%C4%87").replaceAll("ę", "%C4%99")
					.replaceAll("ł", "%C5%82").replaceAll("ń", "%C5%84").replaceAll("ó", "%C3%B3")
					.replaceAll("ś", "%C5%9B").replaceAll("ź", "%C5%BA").replaceAll("ż", "%C5%BC");
	}
	
	public ApiProperties notSaveToDatabase() {
		this.savetodatabase = false;
		return this;
	}
	
	public boolean isSavedToStorage() {
		return savetodatabase;
	}

}
