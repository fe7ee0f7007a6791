/*
 * Sends screen views, UI events and timings to Google Analytics through the tracker bound to a
 * static context. initialize must set that context before any send, because every method fetches
 * the tracker through getGaTracker.
 */
package com.solrania.android.managers;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class GoogleAnalyticsManager {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }

    public static void sendFragmentView(Context context, String screenLabel) {
        Tracker tracker = getGaTracker();
        // "&cd" is the screen-name field of the app view hit.
        tracker.send(MapBuilder.createAppView().set("&cd", screenLabel)
                .build());
    }

    public static void sendAppEvent(String screen, String label) {
        // Events use "ui_action" as the category, the screen as the action and the label as the
        // label, with no value.
        getGaTracker().send(
                MapBuilder.createEvent("ui_action", screen, label, null)
                        .build());
    }

    public static void sendAppEvent(String screen, String label, boolean value) {
        // The flag is appended to the label text, so label "sound" with true is sent as
        // "soundtrue".
        getGaTracker().send(
                MapBuilder.createEvent("ui_action", screen, label + value, null)
                        .build());
    }
    public static void sendAppEvent(String label) {
        getGaTracker().send(
                MapBuilder.createEvent("ui_action", "", label, null)
                        .build());
    }

    public static void sendAppTiming(long time, String category, String value) {
        // time is the interval and value is the timing name; no label is sent.
        getGaTracker().send(
                MapBuilder.createTiming(category, time, value, null).build());
    }

    public static Tracker getGaTracker() {
        return EasyTracker.getInstance(context);
    }
}
