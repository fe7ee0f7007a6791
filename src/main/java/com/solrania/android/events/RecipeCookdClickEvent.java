/*
 * Has no fields; its type and empty constructor alone identify it.
 */
package com.solrania.android.events;

public class RecipeCookdClickEvent {

	public RecipeCookdClickEvent(){}

}
