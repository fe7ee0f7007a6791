package com.solrania.android.events;

/***
 * Event carrying the bottom offset in pixels of the sliding panel.
 *
 */
public class SlidingPanelPixelsBottomOffset {

	float pixels;
	public SlidingPanelPixelsBottomOffset(float pix){
		pixels = pix;
	}
	/**
	 * The cast truncates toward zero, so 12.9 becomes 12.
	 */
	public int getPixels() {
		return (int)pixels;
	}
}
