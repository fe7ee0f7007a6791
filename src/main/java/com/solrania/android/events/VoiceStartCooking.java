package com.solrania.android.events;

/***
 * Voice event that requests the start of cooking.
 *
 */
public class VoiceStartCooking {

}
