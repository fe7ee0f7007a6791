package com.google.analytics.tracking.android;

import java.util.Map;

/**
 * Stand-in for Google Analytics v3's Tracker, an analytics service that can't be reached here:
 * hits are built but sent nowhere.
 */
public class Tracker {

    public void send(Map<String, String> hit) {
    }
}
