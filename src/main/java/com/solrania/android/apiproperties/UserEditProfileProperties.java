package com.solrania.android.apiproperties;

import java.util.Map;

public class UserEditProfileProperties extends ApiProperties {

	private String userName;
	private String firstName;
	private String lastName;

	private String userAbout;
	
	private String userLocation;
	private String language;
	
	
	private String website;
	private String userPhoto;
	private String facebookLogin;
	private String pinterestLogin;
	private String twitterLogin;
	private String photoName;
	
	
	/**
	 * Adds each non-null field as name=value in a fixed order, and the server keys follow this
	 * order, not the setters. An empty string is still sent as an empty value. With nothing set,
	 * only "?" is returned.
	 */
	@Override
	public String getUrlParams() {

		String action = "?";
		if(userName!=null){
			action += "userName="+replaceVulnerabilies(userName)+"&";
		}
		if(firstName!=null){
			action += "firstName="+replaceVulnerabilies(firstName)+"&";
		}
		if(lastName!=null){
			action += "lastName="+replaceVulnerabilies(lastName)+"&";
		}
		if(userAbout!=null){
			action += "userAbout="+replaceVulnerabilies(userAbout)+"&";
		}
		if(website!=null){
			action += "website="+replaceVulnerabilies(website)+"&";
		}
		if(userPhoto!=null){
			action += "userPhoto="+userPhoto+"&";
		}
		if(facebookLogin!=null){
			action += "facebookLogin="+replaceVulnerabilies(facebookLogin)+"&";
		}
		if(pinterestLogin!=null){
			action += "pinterestLogin="+replaceVulnerabilies(pinterestLogin)+"&";
		}
		if(twitterLogin!=null){
			action += "twitterLogin="+replaceVulnerabilies(twitterLogin)+"&";
		}
		if(photoName!=null){
			action += "photoName="+photoName+"&";
		}
		if(language!=null){
			// The key is sent as Language with a capital L, unlike the other keys.
			action += "Language="+language+"&";
		}
		if(userLocation!=null){
			action += "userLocation="+replaceVulnerabilies(userLocation)+"&";
		}

		// delete the last & if it exists
		if (action.length() > 2 && action.charAt(action.length() - 1) == '&') {
			// Example: with only userName "bob" set, "?userName=bob&" becomes "?userName=bob".
			action = action.substring(0, action.length() - 1);
		}
		return action;
	}
	
	@Override
	public Map<String, String> getPostParams() {
		return super.getPostParams();
	}

	/**
	 * Location where the user is based.
	 * @param l
	 *            the location
	 * @return
	 */
	public UserEditProfileProperties userLocation(String l){
		// Every setter returns this so calls can be chained, and passing null drops that field
		// from the query again.
		this.userLocation = l;
		return this;
	}
	
	/**
	 * The user's preferred language.
	 * @param l
	 *            the language
	 * @return
	 */
	public UserEditProfileProperties language(String l){
		this.language = l;
		return this;
	}
	
	/**
	 * 
	 * @param u
	 *            the new username value
	 * @return
	 */
	public UserEditProfileProperties userName(String u) {
		this.userName = u;
		return this;
	}

	/**
	 * the facebook login of the user
	 * 
	 * @param f
	 *            facebook login
	 * @return
	 */
	public UserEditProfileProperties facebookLogin(String f) {
		this.facebookLogin = f;
		return this;
	}

	/**
	 * the pinterest login of the user
	 * 
	 * @param p
	 *            pinterest login
	 * @return
	 */
	public UserEditProfileProperties pinterestLogin(String p) {
		this.pinterestLogin = p;
		return this;
	}

	/**
	 * the twitter login of the user
	 * 
	 * @param t
	 *            twitter login
	 * @return
	 */
	public UserEditProfileProperties twitterLogin(String t) {
		this.twitterLogin = t;
		return this;
	}

	/**
	 * users first name
	 * 
	 * @param f
	 * @return
	 */
	public UserEditProfileProperties firstName(String f) {
		this.firstName = f;
		return this;
	}

	/**
	 * user's last namme
	 * 
	 * @param l
	 * @return
	 */
	public UserEditProfileProperties lastName(String l) {
		this.lastName = l;
		return this;
	}

	/**
	 * user's about info
	 * 
	 * @param u
	 * @return
	 */
	public UserEditProfileProperties userAbout(String u) {
		this.userAbout = u;
		return this;
	}

	/**
	 * The url of the user's web site
	 * 
	 * @param w
	 * @return
	 */
	public UserEditProfileProperties website(String w) {
		this.website = w;
		return this;
	}

	/**
	 * The user's photo data.
	 * 
	 * @param u
	 * @return
	 */
	public UserEditProfileProperties userPhoto(String u) {
		this.userPhoto = u;
		return this;
	}
	
	

}
