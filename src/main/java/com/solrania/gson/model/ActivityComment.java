/*
 * Comment row that Gson fills from the server's UserName, UserPhotoSmall, Text and Date fields.
 * ActivityCommentDao stores it in a table. The four unannotated fields hold the local key, a
 * numeric date and the parent link used for storage and lookup. The full constructor is what the
 * DAO calls when it reads a row.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on an activity or a recipe. PARENT_ID holds the activity or recipe id and
 * TYPE_COMMENT tells which of the two it is.
 */
public class ActivityComment {

    /**
     * Primary key of the stored row. A null id lets the database assign one on insert.
     */
    private Long id;

    @SerializedName("UserName")
    private String userName;

    @SerializedName("UserPhotoSmall")
    private String userPhotoSmall;

    @SerializedName("Text")
    private String text;

    @SerializedName("Date")
    private String date;

    /**
     * Numeric form of the date, kept in its own INTEGER column beside the text date.
     */
    private Long dateLong;
    /**
     * Stored as text; ActivityCommentDao.getAllBy turns a numeric id into its decimal string
     * before comparing.
     */
    private String parentId;
    private String typeComment;

    public ActivityComment() {
    }

    /**
     * The argument order matches the column order 0 to 7 that ActivityCommentDao.readEntity passes
     * in, so both must change together.
     */
    public ActivityComment(Long id, String userName, String userPhotoSmall, String text, String date, Long dateLong, String parentId, String typeComment) {
        this.id = id;
        this.userName = userName;
        this.userPhotoSmall = userPhotoSmall;
        this.text = text;
        this.date = date;
        this.dateLong = dateLong;
        this.parentId = parentId;
        this.typeComment = typeComment;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhotoSmall() {
        return userPhotoSmall;
    }

    public void setUserPhotoSmall(String userPhotoSmall) {
        this.userPhotoSmall = userPhotoSmall;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getDateLong() {
        return dateLong;
    }

    public void setDateLong(Long dateLong) {
        this.dateLong = dateLong;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTypeComment() {
        return typeComment;
    }

    public void setTypeComment(String typeComment) {
        this.typeComment = typeComment;
    }
}
