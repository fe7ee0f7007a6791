package com.solrania.android.apiproperties;

public class UserFeedProperties extends ApiProperties {
	
	private String lastUserName;
	private String followedBy;
	private String following;
	private int faved;
	
	/**
	 * faved uses -1 for "not set", so faved(-1) removes the filter and -1 itself can never be
	 * sent.
	 */
	public UserFeedProperties(){
		faved = -1;
	}
	
	/**
	 * Paging parameter. Fetch the next page after the 
	 * user with this username.
	 * @param u
	 * @return
	 */
	public UserFeedProperties lastUserName(String u){
		this.lastUserName = u;
		return this;
	}
	/**
	 * Filter on users followed by the given user.
	 * @param u
	 * @return
	 */
	public UserFeedProperties followedBy(String u){
		this.followedBy = u;
		return this;
	}
	/**
	 * Filter on users following the given user.
	 * @param foll
	 * @return
	 */
	public UserFeedProperties following(String foll){
		this.following = foll;
		return this;
	}
	/**
	 * faved filter, -1 leaves it out
	 * @param u
	 * @return
	 */
	public UserFeedProperties faved(int u){
		this.faved = u;
		return this;
	}
	
	/**
	 * Example: faved(1) and lastUserName("ann") give "?faved=1&lastUserName=ann". With nothing
	 * set, only "?" is returned.
	 */
	@Override
	public String getUrlParams() {

		String action = "?";
		if(faved!=-1){
			action += "faved="+replaceVulnerabilies(faved+"")+"&";			
		}
		if(followedBy!=null){
			action += "followedBy="+replaceVulnerabilies(followedBy)+"&";			
		}
		if(following!=null){
			action += "following="+replaceVulnerabilies(following)+"&";			
		}
		if(lastUserName!=null){
			action += "lastUserName="+replaceVulnerabilies(lastUserName)+"&";			
		}
		// delete the last & if it exists
		if (action.length() > 2 && action.charAt(action.length() - 1) == '&') {
			action = action.substring(0, action.length() - 1);
		}
		return action;
	}
	
	

}
