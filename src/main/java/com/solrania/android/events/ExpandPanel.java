package com.solrania.android.events;

/**
 * Event carrying the expanded value of the sliding panel.
 *
 */
public class ExpandPanel {
	float mValue;
	public ExpandPanel(float value){
		mValue = value;
	}
	/**
	 * Returns the value given to the constructor, unchanged.
	 */
	public float getExpended(){
		return mValue;
	}
}
