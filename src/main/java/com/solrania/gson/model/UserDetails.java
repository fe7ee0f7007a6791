/*
 * Holds a user's profile as read by Gson: name, about text, photos, location, social logins,
 * several counts, whether the user is followed, and lists of activities, related users and
 * recipes, each tied to a JSON key by @SerializedName. The constructors build a profile without
 * JSON, the one-argument form setting only Id. Getters return the fields themselves, and each list
 * getter returns its list, which stays null when its key is missing from the JSON.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserDetails{

	public UserDetails(){
		
	}
	
	public UserDetails(String Id){
		this.Id = Id;
	}
	
	/**
	 * The Integer and Boolean arguments are unboxed into primitive fields, so null for addedCount,
	 * cookedCount, wantedCount, followersCount or followed throws NullPointerException. The lists
	 * are not set here and stay null.
	 */
	public UserDetails(String Id, String userName, String userAbout,
			Integer addedCount, Integer cookedCount, Integer wantedCount,
			Integer followersCount, String followedCount, String favsCount,
			String activitiesCount, String userPhoto, String userLocation,
			String backgroundPhoto, Boolean followed, String facebookLogin,
			String pinterestLogin, String twitterLogin, String website) {
		super();
		this.Id = Id;
		this.userName = userName;
		this.userAbout = userAbout;
		this.addedCount = addedCount;
		this.cookedCount = cookedCount;
		this.wantedCount = wantedCount;
		this.followersCount = followersCount;
		this.followedCount = followedCount;
		this.favsCount = favsCount;
		this.activitiesCount = activitiesCount;
		this.userPhoto = userPhoto;
		this.userLocation = userLocation;
		this.backgroundPhoto = backgroundPhoto;
		this.followed = followed;
		this.facebookLogin = facebookLogin;
		this.pinterestLogin = pinterestLogin;
		this.twitterLogin = twitterLogin;
		this.website = website;
	}

	@SerializedName("Id")
	private String Id;
	@SerializedName("UserName")
    String userName;
	@SerializedName("UserAbout")
    String userAbout;
	/**
	 * These four counts are primitive ints and stay 0 when their key is absent, while
	 * FollowedCount, FavsCount and ActivitiesCount below are Strings and are handled as text.
	 */
	@SerializedName("AddedCount")
    int addedCount;
	@SerializedName("CookedCount")
    int cookedCount;
	@SerializedName("WantedCount")
    int wantedCount;
	@SerializedName("FollowersCount")
    int followersCount;
	@SerializedName("FollowedCount")
    String followedCount;
	@SerializedName("FavsCount")
    private String favsCount;
	@SerializedName("ActivitiesCount")
    private String activitiesCount;
	@SerializedName("UserPhoto")
    String userPhoto;
	@SerializedName("UserLocation")
    String userLocation;
	@SerializedName("BackgroundPhoto")
    String backgroundPhoto;
	/**
	 * Primitive, so a missing IsFollowed key leaves it false.
	 */
	@SerializedName("IsFollowed")
	boolean followed;
	@SerializedName("FacebookLogin")
	private String facebookLogin;
	@SerializedName("PinterestLogin")
	private String pinterestLogin;
	@SerializedName("TwitterLogin")
	private String twitterLogin;
	@SerializedName("Website")
	private String website;
	@SerializedName("Activities")
	List <SolraniaActivity> activities;
	@SerializedName("FollowedUsers")
	List <SimpleUser> followedUsers;
	@SerializedName("FollowersUsers")
	List <SimpleUser> followers;
	@SerializedName("RecipesWanted")
	List <SimpleRecipe> recipesWanted;
	@SerializedName("RecipesCooked")
	List <SimpleRecipe> recipesCooked;
	@SerializedName("RecipesAdded")
	List <SimpleRecipe> recipesAdded;
	@SerializedName("RecipesFaved")
	List <SimpleRecipe> recipesFaved;
	
	
	
	public String getId() {
		return Id;
	}

	/**
	 * The parameter is lower-case id and the field is Id, so no this. prefix is needed.
	 */
	public void setId(String id) {
		Id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAbout() {
		return userAbout;
	}

	public void setUserAbout(String userAbout) {
		this.userAbout = userAbout;
	}

	/**
	 * Boxes the int field, so the result is never null, even when AddedCount was absent.
	 */
	public Integer getAddedCount() {
		return addedCount;
	}

	/**
	 * Unboxes its argument, so null throws NullPointerException; the other Integer setters and
	 * setFollowed behave the same way.
	 */
	public void setAddedCount(Integer addedCount) {
		this.addedCount = addedCount;
	}

	public Integer getCookedCount() {
		return cookedCount;
	}

	public void setCookedCount(Integer cookedCount) {
		this.cookedCount = cookedCount;
	}

	public Integer getWantedCount() {
		return wantedCount;
	}

	public void setWantedCount(Integer wantedCount) {
		this.wantedCount = wantedCount;
	}

	public Integer getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(Integer followersCount) {
		this.followersCount = followersCount;
	}

	public String getFollowedCount() {
		return followedCount;
	}

	public void setFollowedCount(String followedCount) {
		this.followedCount = followedCount;
	}

	public String getFavsCount() {
		return favsCount;
	}

	public void setFavsCount(String favsCount) {
		this.favsCount = favsCount;
	}

	public String getActivitiesCount() {
		return activitiesCount;
	}

	public void setActivitiesCount(String activitiesCount) {
		this.activitiesCount = activitiesCount;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public String getBackgroundPhoto() {
		return backgroundPhoto;
	}

	public void setBackgroundPhoto(String backgroundPhoto) {
		this.backgroundPhoto = backgroundPhoto;
	}

	/**
	 * Boxes the primitive field, so this returns false rather than null when IsFollowed was
	 * absent.
	 */
	public Boolean getFollowed() {
		return followed;
	}

	public void setFollowed(Boolean followed) {
		this.followed = followed;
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

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * Returns the list read from "Activities" itself, or null when that key was absent.
	 */
	public List <SolraniaActivity> getAllUserActivity(){
		return activities;
	}

	public List <SimpleUser> getFollowedUsers() {
		return followedUsers;
	}

	public List <SimpleUser> getfollowers() {
		return followers;
	}

	public List <SimpleRecipe> getrecipesWanted() {
		return recipesWanted;
	}

	public List <SimpleRecipe> getrecipesCooked() {
		return recipesCooked;
	}

	public List <SimpleRecipe> getrecipesAdded() {
		return recipesAdded;
	}

	public List <SimpleRecipe> getrecipesFaved() {
		return recipesFaved;
	}

	
	

}
