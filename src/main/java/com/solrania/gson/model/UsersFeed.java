/*
 * Holds one user entry of a feed as read by Gson: id, name, photos, whether the user is followed,
 * and the creation date string under "CreateDate". dateLong has no @SerializedName, so under the
 * default naming policy Gson fills it only from a key spelled "dateLong" and otherwise it stays 0;
 * code can set it through the full constructor or setDateLong.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

public class UsersFeed {

	public UsersFeed(){
		
	}
	
	public UsersFeed(String id){
		this.id = id;
	}
	
	/**
	 * dateLong and followed are unboxed into primitives, so null for either throws
	 * NullPointerException.
	 */
	public UsersFeed(String id, String userName, String userPhoto,
			String backgroundPhoto, Long dateLong, Boolean followed) {
		super();
		this.id = id;
		this.userName = userName;
		this.userPhoto = userPhoto;
		this.backgroundPhoto = backgroundPhoto;
		this.dateLong = dateLong;
		this.followed = followed;
	}
	
	@SerializedName("Id")
	private String id;
	@SerializedName("UserName")
    String userName;
	@SerializedName("UserPhoto")
    String userPhoto;
	@SerializedName("BackgroundPhoto")
    String backgroundPhoto;
    long dateLong;
	@SerializedName("IsFollowed")
	boolean followed;

	/**
	 * Public and kept as the raw JSON string; nothing here parses it into dateLong.
	 */
	@SerializedName("CreateDate")
	public
    String date;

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

	/**
	 * Boxes the primitive, so the result is 0 rather than null when never set.
	 */
	public Long getDateLong() {
		return dateLong;
	}

	public void setDateLong(Long dateLong) {
		this.dateLong = dateLong;
	}

	public Boolean getFollowed() {
		return followed;
	}

	public void setFollowed(Boolean followed) {
		this.followed = followed;
	}

}
