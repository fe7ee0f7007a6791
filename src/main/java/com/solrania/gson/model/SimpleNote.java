/*
 * Holds one string tied to the JSON key "Text"; the constructor sets it directly.
 */
package com.solrania.gson.model;

import com.google.gson.annotations.SerializedName;

public class SimpleNote {
	@SerializedName("Text")
	private String text;

	public String getText() {
		return text;
	}

	public SimpleNote(String string) {
		this.text=string;
	}
}
