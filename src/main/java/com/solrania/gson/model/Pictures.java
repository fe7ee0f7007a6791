/*
 * Carries one picture as Gson reads it from the JSON keys Id and Url; PicturesDao builds it
 * through the two-argument constructor in column order.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

public class Pictures {

    @SerializedName("Id")
    private Long id;

    @SerializedName("Url")
    private String url;

    public Pictures() {
    }

    public Pictures(Long id, String url) {
        this.id = id;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
