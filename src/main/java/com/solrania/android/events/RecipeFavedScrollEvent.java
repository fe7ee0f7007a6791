package com.solrania.android.events;

/***
 * Notifies that the faved recipes list was scrolled.
 *
 */
public class RecipeFavedScrollEvent {

}
