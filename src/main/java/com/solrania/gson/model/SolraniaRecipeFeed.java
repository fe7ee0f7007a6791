/*
 * Models one recipe entry of a feed as Gson reads it, mapping recipe keys such as RecipeId,
 * RecipeAuthor and RecipeName onto fields named like those of SolraniaActivity. The accessors box
 * and unbox between the primitive fields and Integer or Boolean parameters and results. comments,
 * properties and the two spannable fields are set apart from the constructors.
 */
package com.solrania.gson.model;

import android.text.SpannableStringBuilder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recipe feed entry with the same accessors as SolraniaActivity but mapped to recipe JSON keys.
 * Fields are primitives, so missing keys read as 0 or false, never null.
 */
public class SolraniaRecipeFeed {

    @SerializedName("RecipeId")
    long id;

    @SerializedName("RecipeAuthor")
    String userName;

    @SerializedName("RecipeAuthorPhoto")
    String userPhoto;

    @SerializedName("Date")
    String date;

    /**
     * The only boxed field. It has no SerializedName, so it stays null unless a 'dateLong' key or
     * setDateLong supplies it.
     */
    private Long dateLong;

    /**
     * Code for ActivityType.Type.fromInteger; a missing key leaves 0, which fromInteger maps to
     * ActivityDefault.
     */
    @SerializedName("ActivityType")
    int activityType;

    @SerializedName("Status")
    int status;

    @SerializedName("ActivityText")
    String activityText;

    @SerializedName("RecipeName")
    String activityTitle;

    @SerializedName("RecipePicture")
    String activityMainPhoto;

    /**
     * The IsCooked key fills the position that IsFollowed fills in SolraniaActivity, including in
     * the constructor's argument order.
     */
    @SerializedName("IsCooked")
    boolean cooked;

    @SerializedName("IsWanted")
    boolean wanted;

    @SerializedName("IsFaved")
    boolean faved;

    @SerializedName("Properties")
    public ActivityProperties properties;

    @SerializedName("Comments")
    List<ActivityComment> comments;

    /**
     * No SerializedName or accessors; assigned directly.
     */
    public SpannableStringBuilder spannableText;

    public SpannableStringBuilder spannableActivityText;

    public SolraniaRecipeFeed() {
    }

    public SolraniaRecipeFeed(long id) {
        this.id = id;
    }

    /**
     * Each Integer and Boolean argument is unboxed into a primitive field, so passing null for any
     * of them throws NullPointerException.
     */
    public SolraniaRecipeFeed(long id, String userName, String userPhoto, String date, Long dateLong, Integer activityType, Integer status, String activityText, String activityTitle, String activityMainPhoto, Boolean cooked, Boolean wanted, Boolean faved) {
        this.id = id;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.date = date;
        this.dateLong = dateLong;
        this.activityType = activityType;
        this.status = status;
        this.activityText = activityText;
        this.activityTitle = activityTitle;
        this.activityMainPhoto = activityMainPhoto;
        this.cooked = cooked;
        this.wanted = wanted;
        this.faved = faved;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    /**
     * Never returns null, since the field is a primitive; the same holds for getStatus and the
     * Boolean getters.
     */
    public Integer getActivityType() {

        return activityType;
    }

    /**
     * A null argument throws NullPointerException on unboxing; the same holds for setStatus and
     * the three Boolean setters.
     */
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
     * Boxes the primitive flag, so false stands both for an absent key and for an explicit false.
     */
    public Boolean geCooked() {
        return cooked;
    }

    public void setCooked(Boolean cooked) {
        this.cooked = cooked;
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

    public List<ActivityComment> getAllComments() {
        return comments;
    }

    /**
     * Stores the given list itself, so later changes to it show through getAllComments.
     */
    public void setComments(List<ActivityComment> allBy) {
        comments = allBy;
    }
}
