/*
 * Wraps a VoiceControl object that drives text-to-speech, free-form speech recognition and keyword
 * command recognition. init stores a context that the first getInstance uses to build the
 * controller. onCreate then replaces it with one bound to the activity, and onStart and onStop
 * start and stop speech around the activity's visible life. Most methods forward straight to the
 * controller, and the engine list is turned into separate name and label lists.
 */
package com.solrania.android.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.solrania.android.logic.CustomLog;
import com.solrania.voicecontrol.CommandRecognizedListener;
import com.solrania.voicecontrol.CommandServiceRunningListener;
import com.solrania.voicecontrol.TTSStartListener;
import com.solrania.voicecontrol.VoiceRecognitionListener;
import com.solrania.voicecontrol.toolbox.VoiceControl;

import java.util.ArrayList;
import java.util.List;

public class VoiceHelper {
    private static VoiceHelper instance;
    private VoiceControl voiceControl;
    private static Context ctx;

    private VoiceHelper() {
        // Uses the static context from init, so init must run before the first getInstance.
        initVoiceController(ctx);

    }

    public static VoiceHelper getInstance() {
        if (instance == null) {
            instance = new VoiceHelper();
        }
        return instance;
    }

    public void onCreate(Activity act) {
        // Replaces the controller with a new one built on the activity; every later call acts on
        // this new object.
        initVoiceController(act);
    }

    public void onStart() {
        // The listener only logs how initialization went, and no caller is told about the outcome.
        voiceControl.startTTS(new TTSStartListener() {

            @Override
            public void onWaitingForLanguageData() {
                CustomLog.d("VOICE CONTROLLER", "ON WAITING");

            }

            @Override
            public void onSuccessfulInit() {
                CustomLog.d("VOICE CONTROLLER", "SUCCESS");

            }

            @Override
            public void onRequireLanguageData() {
                CustomLog.d("VOICE CONTROLLER", "ON REQUIRE");
            }

            @Override
            public void onFailedToInit() {

            }
        });

    }

    public void onStop() {
        // Both recognition and speech output are stopped when the activity leaves the screen.
        this.voiceControl.stopRecognizer();
        this.voiceControl.stopTTS();
    }

    public void onDestroy() {
    }

    private void initVoiceController(Context context) {
        voiceControl = new VoiceControl(context);
    }

    public void stopRecognizer() {
        voiceControl.stopRecognizer();

    }

    public void startRecognizer(VoiceRecognitionListener listener, String language) {
        // A SecurityException from the controller is caught and dropped, so the call returns
        // without starting recognition and without telling the caller.
        try {
            voiceControl.startRecognizer(listener, language);

        } catch (SecurityException e) {
        }
    }

    public void speakTTS(String text) {
        voiceControl.speakTTS(text);
    }

    public static void init(Context context) {
        VoiceHelper.ctx = context;
    }

    public void registerCommandRecognizeStatelistener(
            CommandServiceRunningListener listener) {
        voiceControl.registerCommandServiceRunningListener(listener);

    }

    public void registerCommandRecognizedListener(String tag,
                                                  CommandRecognizedListener commandRecognizedListener,
                                                  String... commands) {
        voiceControl.registerCommandRecognizedListener(tag,
                commandRecognizedListener, commands);
    }

    public void startCommandService() {
        voiceControl.startCommandRecognitionService();

    }

    public void onVoiceRecognitionStart() {
        // Starting voice recognition turns command recognition on, and onVoiceRecognitionStop
        // turns it off.
        startCommandService();
    }

    public void onVoiceRecognitionStop() {
        voiceControl.stopCommandRecognitionService();

    }

    public ArrayList<String> handleAvailableLanguagesResult(int resultCode,
                                                            Intent data) {
        // Forwards the activity result of the available-languages intent and returns the list the
        // controller extracts from it.
        return voiceControl.handleAvailableLanguagesResult(resultCode, data);
    }

    private List<TextToSpeech.EngineInfo> getEnginesInfo() {
        return this.voiceControl.getAvailableTTS();
    }

    public List<String> getAvailableTTSKeys() {
        // Collects each engine's name, its package id, in the order the controller returns them.
        List<String> ttsKeys = new ArrayList<String>();
        List<TextToSpeech.EngineInfo> enginesInfoList = getEnginesInfo();


        for (TextToSpeech.EngineInfo engine : enginesInfoList) {
            ttsKeys.add(engine.name);
        }

        return ttsKeys;
    }

    public List<String> getAvailableTTSEntries() {
        // Same walk as getAvailableTTSKeys but with each engine's user-facing label; each call
        // queries the controller again.
        List<String> ttsEntries = new ArrayList<String>();
        List<TextToSpeech.EngineInfo> enginesInfoList = getEnginesInfo();

        for (TextToSpeech.EngineInfo engine : enginesInfoList) {
            ttsEntries.add(engine.label);
        }

        return ttsEntries;
    }

    public String getDefaultEngine() {
        return this.voiceControl.getDefaultTTS();
    }

    public Intent availableLanguagesIntent(String defaultTTS) {
        // Builds the intent whose result is later passed to handleAvailableLanguagesResult.
        return this.voiceControl.availableLanguagesIntent(defaultTTS);
    }
}
