/*
 * Common base for platform fragments. On creation it calls the abstract sendView, keeps the
 * instance across configuration changes, and reads the login flag from its arguments. Where the
 * device's gesture SDK supports hand gestures, it listens for them on the main looper until
 * onDestroy. On detach and on view teardown it clears Crouton messages for the activity, and every
 * stop clears the shared active database session. setTitle casts the host to BaseActivity, so the
 * fragment must be hosted by one.
 */
package com.solrania.android;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;

import com.solrania.android.managers.DatabaseHelper;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.gesture.Sgesture;
import com.samsung.android.sdk.gesture.SgestureHand;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public abstract class BaseFragment extends Fragment {

    /**
     * Base tag for all the Fragments in the application.
     */
    protected static String TAG;
    /**
     * Set before super.onAttach and cleared before super.onDetach.
     */
    private boolean isAttached;
    protected boolean mUserProfileAfterLogin;
    private SgestureHand mGestureHand;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before parseArgs, so mUserProfileAfterLogin still holds its default false inside
        // sendView.
        sendView();
        setRetainInstance(true);
        parseArgs();
        // Also catches the error thrown when the gesture SDK classes are absent at runtime;
        // gestures then stay off.
        try {
            initSamsungStuff();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    private void initSamsungStuff() {
        Sgesture sgesture = new Sgesture();
        try {
            // Any failure is printed and mGestureHand stays null, which onDestroy allows for.
            sgesture.initialize(getActivity());
            if (sgesture.isFeatureEnabled(Sgesture.TYPE_HAND_PRIMITIVE)) {
                mGestureHand = new SgestureHand(Looper.getMainLooper(), sgesture);
                mGestureHand.start(Sgesture.TYPE_HAND_PRIMITIVE, changeListener);
            }
        } catch (IllegalArgumentException | SsdkUnsupportedException | NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.getActivity() != null) {
            Crouton.clearCroutonsForActivity(this.getActivity());
        }
    }

    private void parseArgs() {
        if (getArguments() != null) {
            // A missing key gives false; with no arguments the field keeps its default false.
            mUserProfileAfterLogin = getArguments().getBoolean(Constant.BUNDLE_LOGIN, false);
        }
    }

    public abstract void sendView();

    public static String getBaseTag() {
        return TAG;
    }

    /**
     * Returns true if the fragment has attached itself with the Activity.
     */
    public boolean isAttached() {
        return isAttached;
    }

    @Override
    public void onDetach() {
        isAttached = false;
        super.onDetach();
        if (this.getActivity() != null) {
            Crouton.clearCroutonsForActivity(this.getActivity());
        }

    }

    @Override
    public void onAttach(Activity activity) {
        isAttached = true;
        super.onAttach(activity);
    }

    public void setTitle(String title) {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setTitleAndSaveText(title);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (mGestureHand != null) {
            mGestureHand.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop of every subclass, clearing the session that all of them share.
        DatabaseHelper.getInstance().getActiveSession().clear();
    }

    /**
     * Passes SDK callbacks to onGestureChanged so that subclasses can override it.
     */
    private final SgestureHand.ChangeListener changeListener = new SgestureHand.ChangeListener() {
        @Override
        public void onChanged(SgestureHand.Info info) {
            onGestureChanged(info);
        }
    };

    public void onGestureChanged(SgestureHand.Info info) {
        // Only type 0 is acted on, by printing a line; other types are ignored.
        if (info.getType() == 0) {
            System.out.println("Hello Gesture!!");
        }
    }
}
