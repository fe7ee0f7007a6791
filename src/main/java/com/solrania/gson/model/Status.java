/*
 * Holds the single string under the JSON key "status", read through getStatus.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

public class Status{

	@SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

}
