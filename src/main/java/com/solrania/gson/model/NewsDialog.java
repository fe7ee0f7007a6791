/*
 * Holds a news message as Gson reads it. Id, Title, Text, Start and End come from those JSON keys.
 * startTime and endTime carry no annotation, so Gson would only match them to keys spelled exactly
 * like the fields. NewsDialogDao stores all seven fields and rebuilds the object through the
 * seven-argument constructor.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

/**
 * A news message shown between its start and end. The server sends the dates as text; startTime
 * and endTime hold them as epoch milliseconds.
 */
public class NewsDialog {

    @SerializedName("Id")
    private Long id;

    @SerializedName("Title")
    private String title;

    @SerializedName("Text")
    private String text;

    @SerializedName("Start")
    private String startString;

    @SerializedName("End")
    private String endString;

    /**
     * No code in this class derives these from startString and endString; both stay null until
     * set, and NewsDialogDao then stores them as NULL.
     */
    private Long startTime;
    private Long endTime;

    public NewsDialog() {
    }

    /**
     * The parameter order is the NEWS_DIALOG column order that NewsDialogDao.readEntity passes,
     * from id through endTime.
     */
    public NewsDialog(Long id, String title, String text, String startString, String endString, Long startTime, Long endTime) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.startString = startString;
        this.endString = endString;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStartString() {
        return startString;
    }

    public void setStartString(String startString) {
        this.startString = startString;
    }

    public String getEndString() {
        return endString;
    }

    public void setEndString(String endString) {
        this.endString = endString;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
