/*
 * Opens PhotoDisplayActivity showing the given image list, starting at a chosen index. Which
 * constructor is used also sets the isUri extra sent with the intent.
 */
package com.solrania.android.ui.views.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrania.android.Constant;
import com.solrania.android.PhotoDisplayActivity;

/**
 * 
 * It shows only full screen of image that was clicked
 * 
 * 
 */
public class OnImageFullScreenClickListener implements View.OnClickListener {
    private String[] urlList;
    private boolean isUri;
    private int      selectedIndex = 0;

    /**
     * Starts at index 0 and marks the entries as not URIs.
     */
    public OnImageFullScreenClickListener(String[] urls) {
        this.urlList = urls;
        this.isUri = false;
    }

    /**
     * Passing an index also sets isUri to true, so callers cannot pick the index and the flag
     * separately.
     */
    public OnImageFullScreenClickListener(String[] urls, int indexOf) {
        this.urlList = urls;
        this.selectedIndex = indexOf;
        this.isUri = true;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), PhotoDisplayActivity.class);
        intent.putExtra(Constant.BUNDLE_PICTURE_LIST, urlList);
        intent.putExtra(Constant.BUNDLE_PICTURE_FIRST, selectedIndex);
        intent.putExtra("isUri", isUri);
        // The clicked view's context must be an Activity, or this cast throws.
        Activity delegate = (Activity) v.getContext();
        delegate.startActivity(intent);
    }
}
