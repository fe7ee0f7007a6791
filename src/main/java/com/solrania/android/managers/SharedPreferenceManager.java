/*
 * Reads and writes key-value data through Android shared preferences, exposed as one lazily built
 * instance. initialize must set the context before the first getInstance, because the constructor
 * opens both stores from it. Every write goes through an editor and apply, so the in-memory value
 * changes at once and the disk write happens in the background.
 */
package com.solrania.android.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Uses two stores: the private "SolraniaDATA" file for the ticket and generic values, and the
 * default shared preferences for the settings keys below.
 */
public class SharedPreferenceManager {

    private static final String STORE = "SolraniaDATA";
    private SharedPreferences prefs;
    private SharedPreferences settings_prefs;
    private static Context context;
    /**
     * volatile, so the double-checked creation publishes a fully built instance to other threads.
     */
    private static volatile SharedPreferenceManager instance;
    private static final String PREFS_TICKET_ID = "ticket";

    private SharedPreferenceManager() {
        prefs = context
                .getSharedPreferences(STORE, Context.MODE_PRIVATE);
        settings_prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static void initialize(Context context)
    {
        SharedPreferenceManager.context = context;
    }

    public static SharedPreferenceManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceManager.class) {
                if (instance == null) {
                    instance = new SharedPreferenceManager();
                }
            }
        }
        return instance;
    }

    public void storeTicket(String ticket) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFS_TICKET_ID, ticket);
        editor.apply();
    }

    public String getTicketId() {
        // Returns null when no ticket has been stored.
        return prefs.getString(PREFS_TICKET_ID, null);
    }


    public String getValueFromSettings(String key) {
        // Missing keys read as an empty string.
        return settings_prefs.getString(key, "");
    }

    public boolean getBoolValueFromSettings(String key) {
        // Missing keys read as false.
        return settings_prefs.getBoolean(key, false);
    }

    /**
     * Key names for settings values, read through the two settings getters.
     */
    public static final String PREFS_TEXT_SIZE = "TextSize";
    public static final String PREFS_LANG = "language";
    public static final String PREFS_VOICE_INPUT = "recognitionLanguage";
    public static final String PREFS_VOICE_OUTPUT = "ttsEnginePackage";
    public static final String PREFS_TTS_LANGUAGE = "ttsLanguage";
    public static final String PREFS_READ_RESULTS_IN_SEARCH = "speech_read_results_in_search";
    public static final String PREFS_READ_DIRECTION_IN_COOKING_MODE = "speech_read_direction_cooking_mode";
    public static final String PREFS_SAY_OK = "voice_say_ok";
    public static final String PREFS_NEXT_PREVIOUS_NAVIGATION = "voice_say_next_previous";
    public static final String PREFS_GESTURE_SWIPE_TO_OPEN_MENU = "gesture_swipe_to_open_menus";
    public static final String PREFS_GESTURE_SWIPE_SCROLL = "gesture_swipe_to_scroll_feed";
    public static final String PREFS_NOTIFICATION_ENABLED = "notification_enabled";

    public void storeValue(String key, String value) {
        // Generic values go to the private store, not the settings store; DatabaseHelper keeps its
        // schema level here.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getValue(String key, String defaultValue) {
        // defaultValue is returned when the key is absent; a value stored under another type makes
        // getString throw ClassCastException.
        return prefs.getString(key, defaultValue);
    }

    public void storePreference(String preference, String value) {
        // Writes to the default settings store, so the value is visible to getValueFromSettings.
        SharedPreferences.Editor editor = settings_prefs.edit();
        editor.putString(preference, value);
        editor.apply();
    }

    public void storePreference(String preference, boolean value) {
        // Boolean variant, read back through getBoolValueFromSettings; reading the same key with
        // getValueFromSettings would throw ClassCastException.
        SharedPreferences.Editor editor = settings_prefs.edit();
        editor.putBoolean(preference, value);
        editor.apply();
    }
}
