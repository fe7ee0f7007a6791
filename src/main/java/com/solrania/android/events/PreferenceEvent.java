package com.solrania.android.events;

/***
 * This event is used in order to inform that the preference
 * data needs a refresh.
 *
 */
public class PreferenceEvent {

}
