package com.solrania.android.apiproperties;

public class UserSearchProperties extends ApiProperties {
	
	private String text;
	private int page;

	public UserSearchProperties(){
		// page uses -1 for "not set", so page(-1) leaves the page parameter out.
		this.page = -1;
	}
	
	/**
	 *   the text to look for in the user name
	 * @param value
	 * @return
	 */
	public UserSearchProperties userName(String value){
		// The value is sent under the key partialUserName.
		this.text = value;
		return this;
	}
	
	/**
	 * paging parameter that represents current page.
	 * @param page
	 * @return
	 */
	public UserSearchProperties page(int page){
		this.page = page;
		return this;
	}
	@Override
	public String getUrlParams() {

		String action = "?";
		if(text!=null){
			action += "partialUserName="+replaceVulnerabilies(text)+"&";			
		}
		if(page!=-1){
			action += "page="+page+"&";			
		}
		// delete the last & if it exists
		if (action.length() > 2 && action.charAt(action.length() - 1) == '&') {
			action = action.substring(0, action.length() - 1);
		}
		return action;
	}
}
