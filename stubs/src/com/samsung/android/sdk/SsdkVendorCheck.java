package com.samsung.android.sdk;

import android.os.Build;

/**
 * Stand-in for the Samsung Mobile SDK's SsdkVendorCheck (a vendor jar that can't be had here): the
 * device is a Samsung device only where android.os.Build says so.
 */
public class SsdkVendorCheck {

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.BRAND);
    }
}
