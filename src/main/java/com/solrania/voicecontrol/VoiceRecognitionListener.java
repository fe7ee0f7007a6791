/*
 * RecognitionListener that only logs recognizer lifecycle callbacks through VoiceControlLog,
 * ignoring volume, audio buffers, partial results and events. On final results it logs the top
 * hypothesis and nothing more, so it suits a caller that wants to watch a session rather than act
 * on it.
 */
package com.solrania.voicecontrol;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class VoiceRecognitionListener implements RecognitionListener {
	@Override
	public void onReadyForSpeech(Bundle params) {
		VoiceControlLog.v("onReadyForSpeech");
	}

	@Override
	public void onBeginningOfSpeech() {
		VoiceControlLog.v("onBeginningOfSpeech");
	}

	@Override
	public void onRmsChanged(float rmsdB) {}

	@Override
	public void onBufferReceived(byte[] buffer) {}

	@Override
	public void onEndOfSpeech() {
		VoiceControlLog.v("onEndOfSpeech");
	}

	@Override
	public void onError(int error) {
		VoiceControlLog.v("onError");
	}

	@Override
	public void onResults(Bundle results) {
		VoiceControlLog.v("onResults");
		// Expects a non-null bundle holding a non-empty result list, as get(0) reads the first
		// entry.
		ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		VoiceControlLog.v("result 1: " + result.get(0));
	}

	@Override
	public void onPartialResults(Bundle partialResults) {}

	@Override
	public void onEvent(int eventType, Bundle params) {}

}
