/*
 * Loads the Museo typeface from the app's bundled assets, creating a new Typeface on every call.
 */
package com.solrania.android.utils;

import android.content.Context;
import android.graphics.Typeface;

public class CustomTypeface {
    public static Typeface getMuseoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "museo300.otf");
    }
}
