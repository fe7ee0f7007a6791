/*
 * Callback run when a phrase from its registered command set is recognized.
 */
package com.solrania.voicecontrol;

public interface CommandRecognizedListener {
	void onCommand();
}
