package com.solrania.voicecontrol.toolbox;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.EngineInfo;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.TextUtils;

import com.solrania.voicecontrol.CommandRecognitionService;
import com.solrania.voicecontrol.CommandRecognizedListener;
import com.solrania.voicecontrol.CommandServiceRunningListener;
import com.solrania.voicecontrol.TTSStartListener;
import com.solrania.voicecontrol.VoiceRecognitionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Thin layer over SpeechRecognizer, TextToSpeech and the bound CommandRecognitionService. Most
 * calls check the context, engine or service for null first and quietly do nothing when it is
 * missing.
 */
public class VoiceControl {

	public final static int TTS_DATA_CHECK = 10101;

	public final static String SETTING_TTS_ENGINE_PACKAGE = "ttsEnginePackage";
	public final static String SETTING_TTS_LANGUAGE = "ttsLanguage";
	public final static String SETTINGS_RECOGNITION_LANGUAGE = "recognitionLanguage";

	/**
	 * Utterance ID used to trigger resume of passive recognition after
	 * speaking.
	 */
	public final static String SPEAK_PARAM_SPEAKING_COMPLETED = "speakingCompleted";

	private Context context;
	private TextToSpeech textToSpeech;
	private SpeechRecognizer speechRecognizer;
	private CommandRecognitionService commandRecognitionService;
	/**
	 * This is set as soon as binding is requested, not when onServiceConnected arrives, so it can
	 * be true while commandRecognitionService is still null.
	 */
	private boolean isCommandRecognitionServiceBound = false;

	private SharedPreferences prefs;

	/**
	 * Handle event of connect/disconnect to CommandRecognitionService.
	 */
	private ServiceConnection commandRecognitionServiceconnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			// Until this runs, pause, resume and listener registration do nothing, because each
			// one forwards only to a non-null service.
			commandRecognitionService = ((CommandRecognitionService.LocalBinder) service)
					.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			// Clearing the reference turns the forwarding methods into no-ops. The bound flag
			// stays true, so unbinding still goes ahead.
			commandRecognitionService = null;
		}
	};

	public VoiceControl(Context context) {

		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	private String getTTSEnginePackageSettings() {

		return prefs.getString(SETTING_TTS_ENGINE_PACKAGE,
				null);
	}

	private Locale getTTSLanguageSettings() {

		Locale language = null;
		String languageString = prefs.getString(SETTING_TTS_LANGUAGE, null);

		// A missing or empty preference falls back to the device locale. The stored string, an
		// engine's voice such as "pol-POL", is used as a language only, so it gives "pol" with no country.
		if (languageString == null || TextUtils.isEmpty(languageString)) {
			language = Locale.getDefault();
		} else {
			language = new Locale(languageString.split("-")[0]);
		}

		return language;
	}

	private String getRecognitionLanguageSettings() {

		String language = prefs.getString(SETTINGS_RECOGNITION_LANGUAGE, null);

		// Only null falls back to the device language. An empty stored string is passed on
		// unchanged.
		if (language == null) {
			language = Locale.getDefault().getLanguage();
		}

		return language;
	}

	/**
	 * Start voice recognition
	 * 
	 * @param listener
	 */
	public void startRecognizer(VoiceRecognitionListener listener) {

		String language = getRecognitionLanguageSettings();
		startRecognizer(listener, language);
	}

	/**
	 * Start voice recognition
	 * 
	 * @param listener
	 * @param language
	 *            Recognition command language
	 */
	public void startRecognizer(VoiceRecognitionListener listener,
			String language) {

		// Each call creates a new recognizer and replaces the field, so stopRecognizer reaches
		// only the latest one. Call stopRecognizer before starting again.
		if (context != null) {

			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
			speechRecognizer.setRecognitionListener(listener);

			Intent recognizerIntent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
			// Asks for up to five candidate transcriptions per result.
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);

			// Specify the calling package to identify your application
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context
					.getPackageName());

			speechRecognizer.startListening(recognizerIntent);
		}
	}

	/**
	 * Stop voice recognition
	 */
	public void stopRecognizer() {

		if (speechRecognizer != null) {

			speechRecognizer.stopListening();
			speechRecognizer.cancel();
			speechRecognizer.destroy();
		}
	}

	/**
	 * Get available Text To Speech engines
	 * 
	 * @return List of installed TTS engines
	 */
	public List<EngineInfo> getAvailableTTS() {

		List<EngineInfo> ttsList = new ArrayList<EngineInfo>();

		if (context != null) {

			// This engine exists only to answer the query and is shut down right away. The query
			// does not wait for onInit.
			TextToSpeech tts = new TextToSpeech(context, null);
			ttsList = tts.getEngines();
			tts.shutdown();
		}

		return ttsList;
	}

	/**
	 * Get package name of default TTS that currently installed in device
	 * 
	 * @return String of default Text To Speech package name that currently
	 *         installed in device
	 */
	public String getDefaultTTS() {

		// The empty string is returned only when there is no context.
		String tts = "";

		if (context != null) {

			TextToSpeech textToSpeech = new TextToSpeech(context, null);
			tts = textToSpeech.getDefaultEngine();
			textToSpeech.shutdown();
		}

		return tts;
	}

	/**
	 * This method need to be used along with startActivityForResult(Intent
	 * intent, int requestCode) in your activity.
	 * 
	 * @param engineName
	 *            Package of TTS Engine
	 * @return Intent to be used in
	 *         startActivityForResult(Intent intent, int requestCode)
	 */
	public Intent availableLanguagesIntent(String engineName) {

		Intent checkIntent = new Intent();
		checkIntent
				.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// Limits the check activity to the given engine. Its result arrives in onActivityResult
		// and should be passed to handleAvailableLanguagesResult.
		checkIntent.setPackage(engineName);

		return checkIntent;
	}

	/**
	 * Handle activity call result and get available languages of TTS Engine
	 * 
	 * @param resultCode
	 * @param data
	 *            - Result Intent of startActivityForResult(Intent intent, int
	 *            requestCode) in your activity.
	 * @return List of available languages
	 */
	public ArrayList<String> handleAvailableLanguagesResult(int resultCode,
			Intent data) {

		ArrayList<String> languageList = new ArrayList<String>();

		// Any other result code gives an empty list. On a pass, the list is whatever the engine
		// put in the extra, and that is null if the extra is absent.
		if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

			languageList = data
					.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
		}

		return languageList;
	}

	/**
	 * Start Text To Speech initialization without initialization callback.
	 * 
	 * This method also get the language setting from settings
	 */
	public void startTTS() {

		// The two-argument constructor uses the system default engine, not the engine package from
		// settings, and no outcome is reported to the caller.
		if (context != null) {

			textToSpeech = new TextToSpeech(context,
					new TextToSpeech.OnInitListener() {

						@Override
						public void onInit(int status) {

							if (status == TextToSpeech.SUCCESS) {

								// setLanguage only works once init has succeeded, which is why
								// both calls happen inside onInit.
								requestLanguageTTS(getTTSLanguageSettings());
								setOnUtteranceCompletedListener();
							}
						}
					});
		}
	}

	/**
	 * Start Text To Speech initialization with initialization callback.
	 * 
	 * This method also get the TTS engine from settings and language setting
	 * from settings.
	 * 
	 * @param listener
	 *            onSuccessfulInit Initialization status.
	 *            {@link TextToSpeech.LANG_AVAILABLE,e.g}
	 */
	public void startTTS(TTSStartListener listener) {

		Locale language = getTTSLanguageSettings();
		startTTS(language, listener);
	}

	/**
	 * Start Text To Speech initialization with initialization callback.
	 * 
	 * This method also get the TTS engine from settings
	 * 
	 * @param language
	 * @param listener
	 *            onSuccessfulInit Initialization status.
	 *            {@link TextToSpeech.LANG_AVAILABLE,e.g}
	 */
	public void startTTS(final Locale language,
			final TTSStartListener listener) {

		if (context != null) {

			OnInitListener onInitListener = new TextToSpeech.OnInitListener() {

				@Override
				public void onInit(int status) {

					if (status == TextToSpeech.SUCCESS) {

						setOnUtteranceCompletedListener();

						int resultStatus = requestLanguageTTS(language);

						switch (resultStatus) {
						case TextToSpeech.LANG_MISSING_DATA:

							// The engine lacks data for this language. The caller can start
							// availableLanguagesIntent so the data can be installed.
							listener.onRequireLanguageData();
							break;

						case TextToSpeech.LANG_NOT_SUPPORTED:

							listener.onFailedToInit();
							break;

						case TextToSpeech.LANG_AVAILABLE:
						case TextToSpeech.LANG_COUNTRY_AVAILABLE:
						case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:

							listener.onSuccessfulInit();
							break;

						// Any other status calls no listener method, so the caller gets no
						// callback at all.
						default:
							break;
						}

					} else {

						listener.onFailedToInit();
					}

				}
			};

			// If no engine package is stored, the null package makes the constructor use the
			// default engine.
			String enginePackage = getTTSEnginePackageSettings();
			textToSpeech = new TextToSpeech(context, onInitListener,
					enginePackage);
		}
	}

	/**
	 * Request Text To Speech to use selected language.
	 * 
	 * @param language
	 * @return Information whether language setting success or failed
	 */
	public int requestLanguageTTS(Locale language) {

		// With no engine, this reports LANG_MISSING_DATA, so a startTTS caller would take it as a
		// data request.
		int languageStatus = TextToSpeech.LANG_MISSING_DATA;

		if (textToSpeech != null) {

			languageStatus = textToSpeech.setLanguage(language);
		}

		return languageStatus;
	}

	/**
	 * Request Text To Speech to use preferred language in settings.
	 * 
	 * @return Information whether language setting success or failed
	 */
	public int requestLanguageTTS() {

		return requestLanguageTTS(getTTSLanguageSettings());
	}

	/**
	 * Speak with Text To Speech. QUEUE Mode is
	 * {@link TextToSpeech.QUEUE_ADD},e.g.
	 * 
	 * @param text
	 * @return {@link TextToSpeech.SUCCESS,e.g}
	 */
	public int speakTTS(String text, int queueMode) {

		int status = TextToSpeech.ERROR;

		if (textToSpeech != null) {

			// Passive recognition is paused before speaking. The utterance ID below is what lets
			// onUtteranceCompleted resume it.
			pauseCommandRecognitionService();

			HashMap<String, String> speechParams = new HashMap<String, String>();
			// Every utterance shares this ID, so each completed one resumes recognition, even
			// while text queued with QUEUE_ADD is still waiting.
			speechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
					SPEAK_PARAM_SPEAKING_COMPLETED);

			status = textToSpeech.speak(text, queueMode, speechParams);
			// A refused utterance never completes, so recognition is resumed here instead.
			if (status != TextToSpeech.SUCCESS) {
				resumeCommandRecognitionService();
			}
		}

		return status;
	}

	/**
	 * Speak with Text To Speech. QUEUE Mode is
	 * {@link TextToSpeech.QUEUE_FLUSH}.
	 * 
	 * @param text
	 * @return {@link TextToSpeech.SUCCESS,e.g}
	 */
	public int speakTTS(String text) {

		// QUEUE_FLUSH drops anything still queued or being spoken.
		return speakTTS(text, TextToSpeech.QUEUE_FLUSH);
	}

	/**
	 * Destroy and close TextToSpeech engine
	 */
	public void stopTTS() {

		if (textToSpeech != null) {

			// stop runs before shutdown, and an IllegalArgumentException from either is swallowed
			// so that teardown does not throw.
			try {
				textToSpeech.stop();
				textToSpeech.shutdown();
			} catch (IllegalArgumentException e) {
			}

		}
	}

	/**
	 * Set OnUtteranceCompletedListener to TextToSpeech engine.
	 * 
	 * Listener will resume Command Recognition Service after successfully
	 * speaking using TTS.
	 */
	public void setOnUtteranceCompletedListener() {

		if (textToSpeech != null) {

			// The callback fires only for utterances that carry KEY_PARAM_UTTERANCE_ID, and
			// speakTTS always sets it.
			textToSpeech
					.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {

						@Override
						public void onUtteranceCompleted(String utteranceId) {

							if (utteranceId.equals(SPEAK_PARAM_SPEAKING_COMPLETED)) {

								resumeCommandRecognitionService();
							}
						}
					});
		}
	}

	/**
	 * Start running CommandRecognitionService in background
	 */
	public void startCommandRecognitionService() {

		if (context != null) {

			Intent serviceIntent = new Intent(context,
					CommandRecognitionService.class);
			// The recognition language goes to the service as an extra under the same key used for
			// the preference.
			serviceIntent.putExtra(SETTINGS_RECOGNITION_LANGUAGE,
					getRecognitionLanguageSettings());

			// Starting the service keeps it running apart from this binding. Binding only gives
			// access to its methods.
			context.startService(serviceIntent);
			doBindCommandRecognitionService(context);
		}
	}

	/**
	 * Stop CommandRecognitionService running in background
	 */
	public void stopCommandRecognitionService() {

		// Nothing is stopped unless this instance did the binding, even if the service was started
		// elsewhere.
		if (context != null && isCommandRecognitionServiceBound()) {

			Intent serviceIntent = new Intent(context,
					CommandRecognitionService.class);
			context.stopService(serviceIntent);

			doUnbindCommandRecognitionService(context);
		}
	}

	/**
	 * Pause CommandRecognitionService that running in background
	 */
	public void pauseCommandRecognitionService() {

		if (commandRecognitionService != null)
			commandRecognitionService.pause();
	}

	/**
	 * Resume CommandRecognitionService that paused in background
	 */
	public void resumeCommandRecognitionService() {

		if (commandRecognitionService != null)
			commandRecognitionService.resume();
	}

	public boolean isCommandRecognitionServiceBound() {

		return isCommandRecognitionServiceBound;
	}

	/**
	 * Bind a service
	 * 
	 * @param context
	 */
	public void doBindCommandRecognitionService(Context context) {

		if (context != null) {

			Intent serviceIntent = new Intent(context,
					CommandRecognitionService.class);
			context.bindService(serviceIntent,
					commandRecognitionServiceconnection,
					Context.BIND_AUTO_CREATE);

			// Set right after the request, whatever bindService returns.
			isCommandRecognitionServiceBound = true;
		}
	}

	/**
	 * Unbind a service
	 * 
	 * @param context
	 */
	public void doUnbindCommandRecognitionService(Context context) {

		if (context != null && isCommandRecognitionServiceBound()) {

			if (commandRecognitionService != null) {

				// Listeners are cleared while the reference can still be used. An explicit unbind
				// does not call onServiceDisconnected, so the reference stays set afterwards.
				unregisterAllCommandRecognizedListeners();
			}

			context.unbindService(commandRecognitionServiceconnection);
			isCommandRecognitionServiceBound = false;
		}
	}

	/**
	 * Set CommandServiceRunningListener to execute an action after
	 * CommandRecognitionService is off somehow
	 * 
	 * @param listener
	 */
	public void registerCommandServiceRunningListener(
			CommandServiceRunningListener listener) {

		if (commandRecognitionService != null) {

			commandRecognitionService
					.registerCommandServiceRunningListener(listener);
		}
	}

	/**
	 * Clear CommandServiceRunningListener
	 */
	public void unregisterCommandServiceRunningListener() {

		if (commandRecognitionService != null) {

			commandRecognitionService.unregisterCommandServiceRunningListener();
		}
	}

	/**
	 * Register CommandRecognizedListener
	 * 
	 * @param tag
	 *            - The tag of CommandRecognizedListener
	 * @param listener
	 * @param commands
	 *            - The commands that will trigger a specific listener
	 */
	public void registerCommandRecognizedListener(String tag,
			CommandRecognizedListener listener, String... commands) {

		// Before the service connects, the listener is dropped without any notice.
		if (commandRecognitionService != null) {

			commandRecognitionService.registerCommandRecognizedListener(tag,
					listener, commands);
		}
	}

	/**
	 * Unregister CommandRecognizedListener using its tag
	 * 
	 * @param tag
	 * @return true if successful, false otherwise
	 */
	public boolean unregisterCommandRecognizedListener(String tag) {

		boolean result = false;

		if (commandRecognitionService != null) {

			result = commandRecognitionService
					.unregisterCommandRecognizedListener(tag);
		}

		return result;
	}

	/**
	 * Unregister CommandRecognizedListener using instance object
	 * 
	 * @param listener
	 * @return true if successful, false otherwise
	 */
	public boolean unregisterCommandRecognizedListener(
			CommandRecognizedListener listener) {

		boolean result = false;

		if (commandRecognitionService != null) {

			result = commandRecognitionService
					.unregisterCommandRecognizedListener(listener);
		}

		return result;
	}

	/**
	 * Unregister all CommandRecognizedListener
	 */
	public void unregisterAllCommandRecognizedListeners() {

		if (commandRecognitionService != null) {

			commandRecognitionService.unregisterAllCommandRecognizedListeners();
		}
	}
}
