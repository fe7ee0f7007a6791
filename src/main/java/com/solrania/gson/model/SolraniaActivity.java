/*
 * Models one entry of an activity feed as Gson reads it, each annotated field bound to the JSON
 * key named in its SerializedName. Most fields use boxed types, so a key missing from the JSON
 * makes the getter return null, while activityId defaults to 0. The thirteen-argument constructor
 * sets only the scalar values. Comments, propertiess and the two text builders stay null until
 * they are set separately.
 */
package com.solrania.gson.model;

import android.text.SpannableStringBuilder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SolraniaActivity {

    @SerializedName("ActivityId")
    private long activityId;

    @SerializedName("UserName")
    private String userName;

    @SerializedName("UserPhoto")
    private String userPhoto;

    @SerializedName("Date")
    private String date;

    /**
     * Has no SerializedName, so Gson fills it only from a 'dateLong' key; otherwise setDateLong
     * sets it.
     */
    private Long dateLong;

    /**
     * Raw code for ActivityType.Type.fromInteger, which takes an int, so passing this while null
     * throws NullPointerException on unboxing.
     */
    @SerializedName("ActivityType")
    private Integer activityType;

    @SerializedName("Status")
    private Integer status;

    @SerializedName("ActivityText")
    private String activityText;

    @SerializedName("ActivityTitle")
    private String activityTitle;

    @SerializedName("ActivityMainPhoto")
    private String activityMainPhoto;

    @SerializedName("IsFollowed")
    private Boolean followed;

    @SerializedName("IsWanted")
    private Boolean wanted;

    @SerializedName("IsFaved")
    private Boolean faved;

    /**
     * Public and without an accessor; neither constructor sets it.
     */
    @SerializedName("Properties")
    public ActivityProperties propertiess;

    @SerializedName("Comments")
    private List<ActivityComment> comments;

    /**
     * Styled forms of the title and user text, kept beside the plain strings. They have no
     * SerializedName and no accessors, so they are assigned directly.
     */
    public SpannableStringBuilder stringBuilderActivityTitle;

    public SpannableStringBuilder stringBuilderUsertext;

    /**
     * Returns the list Gson parsed or the one passed to setComments, or null if neither happened.
     */
    public List<ActivityComment> getAllComments() {
        return comments;
    }

    public SolraniaActivity() {
    }

    public SolraniaActivity(long activityId) {
        this.activityId = activityId;

    }

    public SolraniaActivity(long activityId, String userName, String userPhoto, String date, Long dateLong, Integer activityType, Integer status, String activityText, String activityTitle, String activityMainPhoto, Boolean followed, Boolean wanted, Boolean faved) {
        this.activityId = activityId;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.date = date;
        this.dateLong = dateLong;
        this.activityType = activityType;
        this.status = status;
        this.activityText = activityText;
        this.activityTitle = activityTitle;
        this.activityMainPhoto = activityMainPhoto;
        this.followed = followed;
        this.wanted = wanted;
        this.faved = faved;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId= activityId;
    }

    public String getUserName() {

        return userName;
    }
    public void setUserName(String userName) {

        this.userName= userName;
    }

    public String getUserPhoto() {

        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {

        this.userPhoto= userPhoto;
    }

    public String getDate() {

        return date;
    }
    public void setDate(String date) {

        this.date= date;
    }


    public Long getDateLong() {

        return dateLong;
    }

    public void setDateLong(Long dateLong) {

        this.dateLong= dateLong;
    }

    public Integer getActivityType() {

        return activityType;
    }

    public void setActivityType(Integer activityType) {

        this.activityType= activityType;
    }


    public Integer getStatus() {

        return status;
    }

    public void setStatus(Integer status) {

        this.status= status;
    }

    public String getActivityText() {

        return activityText;
    }

    public void setActivityText(String activityText) {

        this.activityText= activityText;
    }
    public String getActivityTitle() {

        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {

        this.activityTitle= activityTitle;
    }

    public String getActivityMainPhoto() {

        return activityMainPhoto;
    }

    public void setActivityMainPhoto(String activityMainPhoto) {

        this.activityMainPhoto= activityMainPhoto;
    }

    /**
     * Boxed, so it has three states: true, false, or null when the key was absent. The same holds
     * for getWanted and getFaved.
     */
    public Boolean getFollowed() {
        return followed;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public Boolean getWanted() {
        return wanted;
    }

    public void setWanted(Boolean wanted) {
        this.wanted = wanted;
    }

    public Boolean getFaved() {
        return faved;
    }

    public void setFaved(Boolean faved) {
        this.faved = faved;
    }

    public void setComments(List<ActivityComment> comments) {
        // Stores the given list itself, so later changes to it show through getAllComments.
        this.comments = comments;
    }
}
