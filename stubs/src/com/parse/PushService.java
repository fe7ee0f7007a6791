package com.parse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Parse SDK's PushService (the Parse push service can't be reached here, so no
 * push ever arrives): keeps the channels this app is subscribed to in the app's private
 * preferences, where getSubscriptions (for a test) reads them.
 */
public class PushService {

    private static final String STORE = "parse_push";
    private static final String CHANNELS = "channels";

    public static void subscribe(Context context, String channel, Class<? extends Activity> activity) {
        Set<String> channels = getSubscriptions(context);
        channels.add(channel);
        store(context, channels);
    }

    public static void unsubscribe(Context context, String channel) {
        Set<String> channels = getSubscriptions(context);
        channels.remove(channel);
        store(context, channels);
    }

    /**
     * The activity a push would open; no push arrives here.
     */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
    }

    public static Set<String> getSubscriptions(Context context) {
        return new HashSet<String>(prefs(context).getStringSet(CHANNELS, new HashSet<String>()));
    }

    private static void store(Context context, Set<String> channels) {
        prefs(context).edit().putStringSet(CHANNELS, channels).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
