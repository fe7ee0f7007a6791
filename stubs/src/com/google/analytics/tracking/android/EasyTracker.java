package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for Google Analytics v3's EasyTracker, an analytics service that can't be reached
 * here: the one app-wide Tracker, which sends nothing.
 */
public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    public static EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }
}
