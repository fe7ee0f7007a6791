package com.solrania.android.events;

/***
 * Event signalling that the general voice dialog must be opened.
 *
 */
public class VoiceGeneral {

}
