/*
 * Holds one encoded string, set in the constructor and only read afterward.
 */
package com.solrania.android.module.dialogs;

public class SendPictureText {

	private String text;

	public SendPictureText(String encodedString) {
		this.text = encodedString;
	}

	public String getEncodedString() {
		return text;
	}

}
