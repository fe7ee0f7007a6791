/*
 * Supplies the display values for one stream row. Every method returns 0, false or null, or does
 * nothing, so a subclass overrides only what its row needs.
 */
package com.solrania.android.module.activities;

import android.widget.ImageView;

public abstract class RowHelper {

    public int getActionLeftResources() {
        return 0;
    }

    public boolean ifLeftActionVisible() {
        return false;
    }

    public int getActionRightResources() {
        return 0;
    }

    public int getLeftResAnimDownResource() {
        return 0;
    }

    public int getRightResAnimDownResource() {
        return 0;
    }

    public int getLeftResAnimUpResource() {
        return 0;
    }

    public int getRightResAnimUpResource() {
        return 0;
    }

    public CharSequence getUserText() {
        return null;
    }

    public boolean isMainPhotoNull() {
        return false;
    }

    public String getMainPhotoUrl() {
        return null;
    }

    public int getDefaultMainPicture() {
        return 0;
    }

    /**
     * Leaves the image view unchanged unless a subclass loads into it.
     */
    public void loadUserPhoto(ImageView ivUserPhoto) {

    }

    public boolean isUserPhotoIsNull() {
        return false;
    }

    public CharSequence getActivityTitle() {
        return null;
    }
}
