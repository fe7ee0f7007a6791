/*
 * Holds one user's profile as thirteen nullable String fields that Gson fills from JSON and that
 * UserSocialDao writes to, and reads back from, the USER_SOCIAL table. Gson matches each field
 * through its @SerializedName key, so the JSON keys are capitalised (Id, UserName and so on) while
 * the Java fields are not. A key absent from the JSON leaves its field null.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's own profile (the "User" object of the login answer, and the answer of
 * the get-me call).
 */
public class UserSocial {

    /**
     * Becomes the primary key once stored: UserSocialDao writes it to the NOT NULL ID column and
     * looks profiles up by it in get.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("UserName")
    private String userName;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("UserAbout")
    private String userAbout;

    @SerializedName("UserLocation")
    private String userLocation;

    @SerializedName("UserPhoto")
    private String userPhoto;

    @SerializedName("BackgroundPhoto")
    private String backgroundPhoto;

    @SerializedName("FacebookLogin")
    private String facebookLogin;

    @SerializedName("PinterestLogin")
    private String pinterestLogin;

    @SerializedName("TwitterLogin")
    private String twitterLogin;

    @SerializedName("Website")
    private String website;

    @SerializedName("Language")
    private String language;

    /**
     * Gson uses this no-argument constructor to create the object before it sets the fields from
     * the JSON.
     */
    public UserSocial() {
    }

    /**
     * Parameters follow the USER_SOCIAL column order, and UserSocialDao.readEntity passes columns
     * 0 to 12 positionally. Reordering them here would therefore silently swap values, for example
     * putting firstName into lastName, with no compile error since every parameter is a String.
     */
    public UserSocial(String id, String userName, String firstName, String lastName, String userAbout, String userLocation, String userPhoto, String backgroundPhoto, String facebookLogin, String pinterestLogin, String twitterLogin, String website, String language) {
        this.id = id;
        this.userName = userName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.userAbout = userAbout;
        this.userLocation = userLocation;
        this.userPhoto = userPhoto;
        this.backgroundPhoto = backgroundPhoto;
        this.facebookLogin = facebookLogin;
        this.pinterestLogin = pinterestLogin;
        this.twitterLogin = twitterLogin;
        this.website = website;
        this.language = language;
    }

    public String getId() {
        return id;
    }

    /**
     * The setters are what UserSocialDao's three-argument readEntity calls to refresh an existing
     * object from a row.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserAbout() {
        return userAbout;
    }

    public void setUserAbout(String userAbout) {
        this.userAbout = userAbout;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
