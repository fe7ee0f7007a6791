/*
 * Base activity for the app's screens. It holds the left and right navigation drawers, an
 * action-bar typeface and a gesture applier chain, and routes back presses, gesture scrolls and
 * titles through them. onCreate loads the typeface that setTitle applies, so titles set before
 * super.onCreate would get no typeface. The drawer fields are not assigned here; subclasses must
 * fill them in. The activity also records whether it is resumed, and whether onSaveInstanceState
 * has run since the last restore, so other code can check these flags.
 */
package com.solrania.android;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.widget.ListView;

import com.solrania.android.apiproperties.ActionProperties;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.interfaces.OnGestureScrollListener;
import com.solrania.android.utils.CustomTypeface;
import com.solrania.android.utils.TypefaceSpan;
import com.solrania.android.utils.samsung.ApplierChain;
import com.solrania.android.utils.samsung.DrawerOpener;

import java.util.Observable;
import java.util.Observer;

public class BaseActivity extends FragmentActivity implements DrawerOpener, Observer {
    protected CharSequence mTitle;
    /**
     * Read by toggleRightMenu to pick open or close; nothing here updates it, so a subclass must
     * keep it in step with the real drawer state.
     */
    protected boolean mIsRightDrawerOpen;
    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerLeft;
    protected ListView mDrawerRight;
    protected CharSequence mDrawerTitle;
    /**
     * Set through setOnGestureScrollListener; scroll forwards gesture directions to it and does
     * nothing while it is null.
     */
    protected OnGestureScrollListener mFragmentGestureListener;
    protected Typeface mAbTypeface;
    protected ApplierChain mApplierChain;
    /**
     * True only between onResume and onPause.
     */
    public boolean mIsResumed;
    /**
     * True after onSaveInstanceState, and set back to false when state is restored.
     */
    private boolean mInstanceStateCalled;

    @Override
    public void onBackPressed() {
        // With two or more platform back-stack entries, back pops the last one through
        // CustomFragmentManager, so the first fragment is never popped here. Example: with one
        // entry and an unlocked left drawer, the first back opens the drawer and the second,
        // drawer now open, falls through to the default behaviour.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            CustomFragmentManager.getInstance(this).clearLast();
        } else if (mDrawerLeft != null && mDrawerLayout.getDrawerLockMode(mDrawerLeft) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            if (mDrawerLayout.isDrawerOpen(mDrawerLeft)) {
                super.onBackPressed();
            } else {
                mDrawerLayout.openDrawer(mDrawerLeft);
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before the support check below, which queries it.
        mApplierChain = ApplierChain.createFor(this, this);
        mAbTypeface = CustomTypeface.getMuseoTypeface(this);

        // Sets the shared static flag only when support is found; this code never sets it back to
        // false.
        if (mApplierChain.isGestureSupported()) {
            Constant.SAMSUNG_SDK_GESTURE_ENABLED = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * The DrawerOpener calls are empty here, and isDrawerOpen always reports false, unless a
     * subclass overrides them.
     */
    @Override
    public void openDrawer(int gravity) {
    }

    @Override
    public boolean isDrawerOpen(int gravity) {
        return false;
    }

    @Override
    public void closeDrawer(int gravity) {
    }

    @Override
    public void scroll(int gravity) {
        // The mapping is inverted: a TOP gesture calls onScrollBottom and a BOTTOM gesture calls
        // onScrollUp; any other gravity is ignored.
        if (mFragmentGestureListener != null) {
            if (gravity == Gravity.TOP) {
                mFragmentGestureListener.onScrollBottom();
            } else if (gravity == Gravity.BOTTOM) {
                mFragmentGestureListener.onScrollUp();
            }
        }
    }

    /**
     * Use this to disable the menu on the right.
     */
    public void disableRightModeList() {
        // Locking it closed stops the right drawer from being swiped open; the null check covers
        // subclasses that have no drawer layout.
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerRight);
        }
    }

    /**
     * Use this to enable the menu on the right.
     */
    public void enableRightModeList() {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerRight);
        }
    }

    /**
     * Accesor to the right drawer ListView.
     */
    public ListView getRightListView() {
        return mDrawerRight;
    }

    /**
     * Opens or closes the menu on the right.
     */
    public void toggleRightMenu() {
        // Unlike closeLeftDrawer, this has no null checks, so mDrawerLayout and mDrawerRight must
        // already be set.
        if (mIsRightDrawerOpen) {
            mDrawerLayout.closeDrawer(mDrawerRight);
        } else {
            mDrawerLayout.openDrawer(mDrawerRight);
        }
    }

    /**
     * Closes the left menu.
     */
    public void closeLeftDrawer() {
        if (mDrawerLayout != null && mDrawerLeft != null) {
            mDrawerLayout.closeDrawer(mDrawerLeft);
        }
    }

    /**
     * Closes the right menu.
     */
    public void closeRightDrawer() {
        // No null check; mDrawerLayout must be set before this is called.
        mDrawerLayout.closeDrawer(mDrawerRight);
    }

    public void setOnGestureScrollListener(OnGestureScrollListener listener) {
        mFragmentGestureListener = listener;
    }

    /**
     * Keeps the plain title in mTitle alongside the styled action-bar title.
     */
    protected void setTitleAndSaveText(CharSequence title) {
        mTitle = title;
        setTitle(mTitle);
    }

    public boolean isRefreshing() {
        return false;
    }

    //Use new typeface.
    @Override
    public void setTitle(CharSequence title) {
        // The span covers the whole text, from 0 to length, so every character uses mAbTypeface.
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new TypefaceSpan(mAbTypeface), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The Activity's own setTitle is never called, so without an action bar the title is not
        // shown anywhere.
        if (getActionBar() != null) {
            getActionBar().setTitle(spannableString);
        }
    }

    @Override
    public int getRotation() {
        // Returns the display's Surface rotation constant, one of 0 to 3.
        Display display = getWindowManager().getDefaultDisplay();
        return display.getRotation();
    }

    public void clearActionBar() {
    }

    /**
     * Only the favourite action type is handled: its value is sent as the recipe id with value
     * true, and the response is ignored. A null bundle, a missing key or any other type does
     * nothing.
     */
    public void parseActionFromBundle(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(Constant.BUNDLE_ACTION_TYPE)) {
                String actionType = bundle.getString(Constant.BUNDLE_ACTION_TYPE);
                if (actionType != null) {
                    if (actionType.equals(Constant.BUNDLE_ACTION_FAVED)) {
                        String favId = bundle.getString(Constant.BUNDLE_ACTION_VALUE);
                        DataService.getInstance().actionFaved(new ActionProperties().recipeId(favId).value(true),
                                new OnApiResponseListener() {

                                    @Override
                                    public void onFinished(Object value) {
                                    }
                                });
                    }
                }
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring state clears the flag that onSaveInstanceState sets.
        mInstanceStateCalled = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mInstanceStateCalled = true;
    }

    public boolean isInstanceStateCalled()
    {
        return mInstanceStateCalled;
    }
}
