/*
 * Pairs a status code with an optional rms float; the one-argument constructor leaves rms at 0.0.
 */
package com.solrania.android.events;

/***
 * Event carrying a change of the voice icon status and the rms level.
 *
 */
public class VoiceIconChnageStatus {
	
	/**
	 * The constructors accept any int and never check it against these codes, which skip the value
	 * 6.
	 */
	public static final int V_BEGINING_OF_SPEECH = 1;
	public static final int V_READY_TO_SPEECH = 2;
	public static final int V_RMS_LEVEL = 3;
	public static final int V_RESULT = 4;
	public static final int V_END_OF_SPEECH = 5;
	public static final int V_READ_TEXT = 7;
	public static final int V_STOP_RECOG = 8;
	
	private int status;
	private float rms;
	
	public VoiceIconChnageStatus(int s){
		status = s;
	}
	public VoiceIconChnageStatus(int s, float r){
		status = s;
		rms = r;
	}
	public int getStatus(){return status;}
	public float getRMS(){return rms;}
}
