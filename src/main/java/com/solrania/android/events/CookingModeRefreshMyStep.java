/*
 * Holds one int step, fixed by the constructor and read through getStep.
 */
package com.solrania.android.events;

public class CookingModeRefreshMyStep {
	
	private int step;
	public CookingModeRefreshMyStep(int s){
		step = s;
	}
	public int getStep(){
		return step;
	}
}
