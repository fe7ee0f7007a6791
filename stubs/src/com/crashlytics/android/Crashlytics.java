package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for the (pre-Fabric) Crashlytics SDK, a crash-report service that can't be reached
 * here: starting it does nothing, and no crash is reported.
 */
public class Crashlytics {

    public static void start(Context context) {
    }
}
