package com.parse;

import android.content.Context;

/**
 * Stand-in for the Parse SDK's set-up (the Parse service can't be reached here): the keys have
 * nothing to sign in to.
 */
public class Parse {

    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
