package com.parse;

/**
 * Stand-in for the Parse SDK's ParseInstallation (the Parse service can't be reached here): this
 * device's installation, with nowhere to be saved; PushService keeps its channels on the device.
 */
public class ParseInstallation {

    private static final ParseInstallation CURRENT = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public void saveInBackground() {
    }
}
