/*
 * One no-argument callback to run after a click.
 */
package com.solrania.android.ui.views;

public interface OnCallbackEvent {
	
	void callbackAfterClick();
	
}
