/*
 * Holds three strings read by Gson from the JSON keys Title, Subtitle and Description.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

public class StatusError {
	@SerializedName("Title")
	private String title;
	@SerializedName("Subtitle")
	private String subtitle;
	@SerializedName("Description")
	private String description;
}
