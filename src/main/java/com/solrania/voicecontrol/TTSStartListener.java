/*
 * Callbacks reporting how text-to-speech setup ended or which language data it awaits.
 */
package com.solrania.voicecontrol;

public interface TTSStartListener {
	void onSuccessfulInit();
	void onFailedToInit();
	void onWaitingForLanguageData();
	void onRequireLanguageData();
}
