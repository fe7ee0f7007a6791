/*
 * Static wrappers over android.util.Log that write every message under one shared tag. Both fields
 * are public and mutable, so callers can rename the tag or set LOG false to silence all five
 * levels.
 */
package com.solrania.voicecontrol;

import android.util.Log;

public class VoiceControlLog {

	public static String TAG = "VoiceControl";
	public static boolean LOG = true; 
	
	public static void i(String message) {
		if(LOG) {
			Log.i(TAG, message);
		}
	}
	
	public static void e(String message) {
		if(LOG) {
			Log.e(TAG, message);
		}
	}
	
	public static void d(String message) {
		if(LOG) {
			Log.d(TAG, message);
		}
	}
	
	public static void v(String message) {
		if(LOG) {
			Log.v(TAG, message);
		}
	}
	
	public static void w(String message) {
		if(LOG) {
			Log.w(TAG, message);
		}
	}
}
