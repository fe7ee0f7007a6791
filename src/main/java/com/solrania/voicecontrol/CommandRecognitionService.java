/*
 * Android service that keeps a SpeechRecognizer listening in a loop and calls the listener of
 * whichever registered phrase set contains a recognized phrase. onCreate opens the first session;
 * on API 16 and later, startListening mutes the system stream and music before each session and
 * onReadyForSpeech gives them their level back. onResults dispatches a match and restarts
 * listening, and onError restarts too. A CountDownTimer restarts a session that stays unready
 * after results, or polls every 200 ms while paused. Clients bind through LocalBinder to reach the
 * instance, and every recognizer callback is also forwarded to the optional
 * CommandServiceRunningListener.
 */
package com.solrania.voicecontrol;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.solrania.voicecontrol.toolbox.VoiceControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommandRecognitionService extends Service {

	private CommandServiceRunningListener commandServiceRunningListener;
	/**
	 * While true, startListening opens no session and instead re-arms a 200 ms poll until resume
	 * clears the flag.
	 */
	private boolean paused = false;

	/**
	 * Holds the service itself, set in onCreate, for creating the recognizer and reading the
	 * package name.
	 */
	private Context context;

	/**
	 * At most one timer is kept; setTimer replaces it, so a cancel only reaches the latest one.
	 */
	protected CountDownTimer timer;

	private RecognitionListener speechRecognizerListner;
	private SpeechRecognizer speechRecognizer;

	private AudioManager mAudioManager;
	/**
	 * Music level restored by unmuteMusic; startListening refreshes it only while nothing is
	 * muted.
	 */
	private int mStreamVolume;
	/** True from startListening's muting until onReadyForSpeech restores the music. */
	private boolean mMusicMuted;

	private String recognitionLanguage;

	/**
	 * Keys are phrase sets compared by content, so registering the same phrases again replaces
	 * that listener.
	 */
	private final HashMap<Set<String>, CommandRecognizedListener> commands = new HashMap<Set<String>, CommandRecognizedListener>();
	/**
	 * Lets a tag find its phrase set, which is the key needed to remove the entry from commands.
	 */
	private final HashMap<String, Set<String>> tags = new HashMap<String, Set<String>>();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		public CommandRecognitionService getService() {
			return CommandRecognitionService.this;
		}
	}

	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;

		// remember the music volume so it can be restored after muting
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		startListening();
	}
	
	@Override
	public void onStart(Intent intent, int startid) {
		// Without extras or a language setting, the device's language code, for example "en", is
		// used; a null intent leaves the language as it was.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				recognitionLanguage = bundle.getString(VoiceControl.SETTINGS_RECOGNITION_LANGUAGE);
			}
			if(recognitionLanguage == null) {
				recognitionLanguage = Locale.getDefault().getLanguage();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
	}

	public void pause() {
		paused = true;
		VoiceControlLog.d("pause service");
	}

	public void resume() {
		paused = false;
		VoiceControlLog.d("resume service");
	}

	public void registerCommandServiceRunningListener(CommandServiceRunningListener listener) {
		commandServiceRunningListener = listener;
	}

	public void unregisterCommandServiceRunningListener() {
		commandServiceRunningListener = null;
	}

	/**
	 * The varargs phrases become the key; each recognized alternative must equal one of them
	 * exactly, case included.
	 */
	public void registerCommandRecognizedListener(String tag, CommandRecognizedListener commandRecognizedListener, String... commands) {
		this.commands.put(new HashSet<String>(Arrays.asList(commands)), commandRecognizedListener);
		if (tag != null) {
			tags.put(tag, new HashSet<String>(Arrays.asList(commands)));
		}
	}

	public boolean unregisterCommandRecognizedListener(String tag) {
		if (tag != null) {
			Set<String> key = tags.get(tag);
			// Unknown tags give a null key, which no entry has, so the result is false.
			Boolean r = (commands.remove(key) != null);
			// True only when both the command entry and the tag entry were present.
			r = (tags.remove(tag) != null) && r;
			return r;
		}
		return false;
	}

	public boolean unregisterCommandRecognizedListener(CommandRecognizedListener commandRecognizedListener) {
		if (commandRecognizedListener != null) {
			// Finds only the first set in HashMap order mapped to this listener, so only that tag
			// entry is dropped.
			Set<String> tag = getKeyByValue(commands, commandRecognizedListener);
			tags.values().remove(tag);
			// Removes every command entry with this listener; the method reports true for any
			// non-null listener even if none was registered.
			commands.values().removeAll(Collections.singleton(commandRecognizedListener));
			return true;
		}
		return false;
	}
	
    /**
     * Linear scan returning the first key whose value equals the given one, or null if none does.
     */
    private static <T, E> T getKeyByValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

	public void unregisterAllCommandRecognizedListeners() {
		this.commands.clear();
		tags.clear();
	}

	protected class SpeechRecognitionListener implements RecognitionListener {

		@Override
		public void onBeginningOfSpeech() {
			if (commandServiceRunningListener != null) {
				commandServiceRunningListener.onBeginningOfSpeech();
			}
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
			if (commandServiceRunningListener != null) {
				commandServiceRunningListener.onBufferReceived(buffer);
			}
		}

		@Override
		public void onEndOfSpeech() {
			if (commandServiceRunningListener != null) {
				commandServiceRunningListener.onEndOfSpeech();
			}
		}

		@Override
		public void onError(int error) {
			if (commandServiceRunningListener != null) {
				commandServiceRunningListener.onError(error);
			}
			// Any error code restarts listening, so timeouts and no-match errors keep the loop
			// running.
			startListening();
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			if (commandServiceRunningListener != null) {
				commandServiceRunningListener.onEvent(eventType, params);
			}
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
			if (commandServiceRunningListener != null) {
				commandServiceRunningListener.onPartialResults(partialResults);
			}
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Ends the muting done by startListening once the recognizer is ready.
				unmuteMusic();
			}

			if (commandServiceRunningListener != null) {
				commandServiceRunningListener.onReadyForSpeech(params);
			}
			// A session that reached readiness no longer needs the restart timer armed after the
			// previous results.
			if (timer != null) {
				timer.cancel();
			}
		}

		@Override
		public void onResults(Bundle results) {
			if (commandServiceRunningListener != null) {
				commandServiceRunningListener.onResults(results);
			}
			if (timer != null) {
				timer.cancel();
			}
			
			if (results != null && results.containsKey(SpeechRecognizer.RESULTS_RECOGNITION)) {
				ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				if (result != null && !result.isEmpty()) {
					VoiceControlLog.v("service - speech - result 1: " + result.get(0));
				}
				// Matching happens before the restart below, so a listener runs before the next
				// session opens.
				lookForCommand(result);
			}
			// If the new session is not ready within 2000 ms, the timer cancels it and starts
			// another.
			startListening();
			setTimer(2000, 500);
        	timer.start();
		}

		@Override
		public void onRmsChanged(float rmsdB) {
			if (commandServiceRunningListener != null) {
				commandServiceRunningListener.onRmsChanged(rmsdB);
			}
		}

	}

	/**
	 * Alternatives are checked in the order the recognizer returns them, and the first exact hit
	 * ends the search. Example: results ["lights of", "lights off"] against {"lights off"}: the
	 * first misses, the second fires its listener once.
	 */
	private void lookForCommand(ArrayList<String> recognitionResults) {
		for (String singleResult : recognitionResults) {
			VoiceControlLog.i("checking result: " + singleResult);
			//compare to all registered commands
			for (Map.Entry<Set<String>, CommandRecognizedListener> command : commands.entrySet()) {
				VoiceControlLog.i("comparing with: " + command.getKey().toString());
				if (command.getKey().contains(singleResult)) {
					VoiceControlLog.i("command recognized: " + singleResult);
					doCommand(command.getValue());
					return;
				}
			}
		}
	}

	private void doCommand(CommandRecognizedListener commandRecognizedListener) {
		commandRecognizedListener.onCommand();
	}

	private void startListening() {
		// Re-read before muting so a volume change made between sessions is what gets restored;
		// not while an earlier session's muting is still on, as that would read zero.
		if (!mMusicMuted) {
			// Reading while muted would capture zero, which unmuteMusic would then restore as the
			// level.
			mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		if (!paused) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Stays muted until onReadyForSpeech or stop calls unmuteMusic.
				mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				mMusicMuted = true;
			}

			recognizeSpeechDirectly();
		} else {
			VoiceControlLog.d("service paused");
			if (timer != null) {
				timer.cancel();
			}
			// A 200 ms countdown whose finish cancels the recognizer and calls startListening
			// again, which re-checks paused.
			setTimer(200, 200);
        	timer.start();
		}
	}

	private SpeechRecognizer getSpeechRecognizer() {
		if (speechRecognizer == null) {
			// Created once and reused for every session until stop destroys it.
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
		}
		return speechRecognizer;
	}
	

	private RecognitionListener getSpeechRecognizerListner() {
		if (speechRecognizerListner == null) {
			speechRecognizerListner = new SpeechRecognitionListener();
		}
		return speechRecognizerListner;
	}

	private void recognizeSpeechDirectly() {
		//start listening
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, recognitionLanguage);
		// Up to five alternatives reach lookForCommand, giving more chances to hit a registered
		// phrase.
		i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		i.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());

		recognizeSpeechDirectly(i, getSpeechRecognizerListner(), getSpeechRecognizer());
	}

	/**
	 * Static so a caller can run any recognizer with its own listener and intent.
	 */
	public static void recognizeSpeechDirectly(Intent i, RecognitionListener recognitionListener, SpeechRecognizer speechRecognizer) {
		speechRecognizer.setRecognitionListener(recognitionListener);
		speechRecognizer.startListening(i);
	}

	/**
	 * An IllegalArgumentException during shutdown is ignored. A pending restart timer is cancelled,
	 * and music still muted for a session that never got ready gets its level back.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
		}
		if (mMusicMuted) {
			unmuteMusic();
		}
		if (speechRecognizer != null) {
			try {
				speechRecognizer.stopListening();
				speechRecognizer.cancel();
				speechRecognizer.destroy();
			} catch (IllegalArgumentException e) {
				//couldn't stop
			}
		}
	}

	/** Gives the system sound and the music the level that startListening muted. */
	private void unmuteMusic() {
		mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		mMusicMuted = false;
	}

    private void setTimer(long duration, long tick) {
    	timer = new CountDownTimer(duration, tick) {
			public void onTick(long millisUntilFinished) {}
        	public void onFinish() {
        		// Drops a session that never became ready before a new one starts.
        		speechRecognizer.cancel();
        		startListening();
        	}
    		};
    }
}
