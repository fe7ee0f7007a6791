package com.solrania.android.events;

/***
 * Notifies that the cooked recipes list was scrolled.
 *
 */
public class RecipeCookdScrollEvent {

}
