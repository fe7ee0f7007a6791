/*
 * Reads the JSON key TypeString into status and ValueString into value; only status has a getter.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

public class StatusType{

	@SerializedName("TypeString")
    private String status;
	@SerializedName("ValueString")
    private String value;

    public String getStatus() {
        return status;
    }

    
}
