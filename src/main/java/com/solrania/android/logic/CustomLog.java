/*
 * Five static wrappers, one for each android.util.Log level, each passing the tag and message
 * through unchanged.
 */
package com.solrania.android.logic;

import android.util.Log;

import com.solrania.android.Constant;

/***
 * Logs messages to the logcat only when Constant.SHOW_LOGS_FLAG is set.
 * 
 */
public class CustomLog {
	
	public static void i(String className, String message){
		// The unbraced if guards only the next Log call; when the flag is false, nothing reaches
		// logcat at any level.
		if(Constant.SHOW_LOGS_FLAG)
		Log.i(className, message);
	}
	public static void e(String className, String message){
		if(Constant.SHOW_LOGS_FLAG)
		Log.e(className, message);
	}
	public static void d(String className, String message){
		if(Constant.SHOW_LOGS_FLAG)
		Log.d(className, message);
	}
	public static void v(String className, String message){
		if(Constant.SHOW_LOGS_FLAG)
		Log.v(className, message);
	}
	public static void w(String className, String message){
		if(Constant.SHOW_LOGS_FLAG)
		Log.w(className, message);
	}
}
