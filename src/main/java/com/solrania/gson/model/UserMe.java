/*
 * Holds the signed-in user's own account as read by Gson: profile fields, social logins, a token
 * and a language, plus a nested UserSocial under the JSON key "User". The constructors build it
 * without JSON, and the full one sets every string but leaves userSocial null. Getters and setters
 * pass the fields straight through, while userSocial has none and is used as a public field.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

public class UserMe{
	
	public UserMe(){
		
	}
	
	public UserMe(String id){
		this.id = id;
	}
	
	public UserMe(String id, String userName, String userPhoto,
			String backgroundPhoto, String userLocation, String facebookLogin,
			String pinterestLogin, String twitterLogin, String userAbout,
			String website, String token, String language) {
		super();
		this.id = id;
		this.userName = userName;
		this.userPhoto = userPhoto;
		this.backgroundPhoto = backgroundPhoto;
		this.userLocation = userLocation;
		this.facebookLogin = facebookLogin;
		this.pinterestLogin = pinterestLogin;
		this.twitterLogin = twitterLogin;
		this.userAbout = userAbout;
		this.website = website;
		this.token = token;
		this.language = language;
	}

	@SerializedName("Id")
	private String id;
	@SerializedName("UserName")
    private String userName;
	@SerializedName("UserPhoto")
    private String userPhoto;
	@SerializedName("BackgroundPhoto")
    private String backgroundPhoto;
	@SerializedName("UserLocation")
    private String userLocation;
	@SerializedName("FacebookLogin")
	private String facebookLogin;
	@SerializedName("PinterestLogin")
	private String pinterestLogin;
	@SerializedName("TwitterLogin")
	private String twitterLogin;
	@SerializedName("UserAbout")
    private String userAbout;
	@SerializedName("Website")
	private String website;
	
	/**
	 * Token and Language are filled only from JSON, the full constructor or their setters; nothing
	 * here derives them.
	 */
	@SerializedName("Token")
	private String token;
	@SerializedName("Language")
	private String language; 
	
	/**
	 * Public with no accessors; null when the JSON has no "User" object.
	 */
	@SerializedName("User")
	public UserSocial userSocial;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public String getBackgroundPhoto() {
		return backgroundPhoto;
	}
	public void setBackgroundPhoto(String backgroundPhoto) {
		this.backgroundPhoto = backgroundPhoto;
	}
	public String getUserLocation() {
		return userLocation;
	}
	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}
	public String getFacebookLogin() {
		return facebookLogin;
	}
	public void setFacebookLogin(String facebookLogin) {
		this.facebookLogin = facebookLogin;
	}
	public String getPinterestLogin() {
		return pinterestLogin;
	}
	public void setPinterestLogin(String pinterestLogin) {
		this.pinterestLogin = pinterestLogin;
	}
	public String getTwitterLogin() {
		return twitterLogin;
	}
	public void setTwitterLogin(String twitterLogin) {
		this.twitterLogin = twitterLogin;
	}
	public String getUserAbout() {
		return userAbout;
	}
	public void setUserAbout(String userAbout) {
		this.userAbout = userAbout;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
	
}
