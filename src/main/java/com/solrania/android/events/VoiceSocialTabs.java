package com.solrania.android.events;

/***
 * Voice event meant for the social tabs.
 *
 */
public class VoiceSocialTabs {

}
