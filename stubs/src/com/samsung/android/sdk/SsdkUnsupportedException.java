package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung Mobile SDK's SsdkUnsupportedException (a vendor jar that can't be had
 * here): the checked exception thrown when the device or its vendor lacks a feature.
 */
public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message, int type) {
        super(message);
    }
}
