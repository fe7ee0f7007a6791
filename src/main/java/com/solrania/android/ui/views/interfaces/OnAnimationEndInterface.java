/*
 * Callback with a single method fired when an animation finishes.
 */
package com.solrania.android.ui.views.interfaces;

public interface OnAnimationEndInterface {
	
	public void onAnimationEnd();
}
