/*
 * Has no fields, so only its type identifies this signal.
 */
package com.solrania.android.events;

public class VoiceNextAction {

}
