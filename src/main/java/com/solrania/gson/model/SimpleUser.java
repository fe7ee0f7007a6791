/*
 * Plain holder for a user's name and picture, which Gson fills from the JSON keys Name and
 * UserPicture.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

public class SimpleUser {

    @SerializedName("Name")
    private String name;

    @SerializedName("UserPicture")
    private String userPicture;

    public SimpleUser() {
    }

    /**
     * Takes the picture before the name, the reverse of the field order.
     */
    public SimpleUser(String userPicture, String name) {
        this.userPicture = userPicture;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
    }
}
