package com.solrania.android.events;

/***
 * Event that changes the visibility status of the recomandations.
 *
 */
public class ChangeRecomandationVisibility {

}
