/*
 * Pairs a Uri with a flag that starts as true; equality looks only at the uri.
 */
package com.solrania.android.module.recipes;

import android.net.Uri;

public class RTPair {
    public Uri uri;
    public Boolean booleanValue = true;

    public RTPair(Uri uri) {
        this.uri = uri;
        this.booleanValue = true;
    }

    public RTPair() {
    }

    @Override
    public boolean equals(Object object) {
        // Compares the other pair's uri with this one, so the other pair's uri must be non-null.
        return object instanceof RTPair && ((RTPair) object).uri.equals(uri);
    }
}
