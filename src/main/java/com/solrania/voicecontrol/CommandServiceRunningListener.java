package com.solrania.voicecontrol;

import android.os.Bundle;
import android.speech.RecognitionListener;

/**
 * Observer of CommandRecognitionService's recognizer callbacks. Every method does nothing, so a
 * subclass overrides only the callbacks it cares about.
 */
public abstract class CommandServiceRunningListener implements RecognitionListener {
	@Override
	public void onReadyForSpeech(Bundle params) {}

	@Override
	public void onBeginningOfSpeech() {}

	@Override
	public void onRmsChanged(float rmsdB) {}

	@Override
	public void onBufferReceived(byte[] buffer) {}

	@Override
	public void onEndOfSpeech() {}

	@Override
	public void onError(int error) {}

	@Override
	public void onResults(Bundle results) {}

	@Override
	public void onPartialResults(Bundle partialResults) {}

	@Override
	public void onEvent(int eventType, Bundle params) {}

}
