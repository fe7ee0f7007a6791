/*
 * Callback pair reporting scroll gestures upward or to the bottom.
 */
package com.solrania.android.ui.views.interfaces;

public interface OnGestureScrollListener {
	
	public void onScrollUp();
	
	public void onScrollBottom();
}
