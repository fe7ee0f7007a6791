/*
 * Routes screen changes through the hosting activity's fragment manager. It swaps a new fragment
 * into the content frame and records each change on the back stack. The activity and the instance
 * live in static fields, so every construction rebinds both, and every instance acts on the last
 * activity passed in.
 */
package com.solrania.android.managers;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import com.solrania.android.BaseFragment;
import com.solrania.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class CustomFragmentManager {
	private static CustomFragmentManager instance;
	private static Activity activity;

	public CustomFragmentManager(Activity context) {
		instance = this;
		activity = context;
	}
	public static void initialize(Activity context)
	{
		instance = new CustomFragmentManager(context);
	}
	public boolean isDestroyed()
	{
		// Below API 17 the platform offers no destroyed check, so the activity is reported as not
		// destroyed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		return activity.isDestroyed();
		else return false;
	}
	public static CustomFragmentManager getInstance(
			Activity context) {
		// Builds a fresh manager on every call, rebinding the shared activity even when an
		// instance already exists.
		instance = new CustomFragmentManager(context);
		return instance;
	}

	public void replace(BaseFragment fragment) {
        Crouton.cancelAllCroutons();
		FragmentTransaction transcation = activity.getFragmentManager().beginTransaction();
		// On entry the fragment slides in from the left, and when popped it slides out to the
		// right, so the back key plays the reverse animation.
		int enter = R.animator.slide_in_left, exit = R.animator.empty, popEnter = R.animator.empty, popExit = R.animator.slide_out_right;
		transcation.setCustomAnimations(enter, exit, popEnter, popExit);
        transcation.replace(R.id.content_frame, fragment, "recipe");
		// The back-stack entry is what lets clearLast or the back key return to the previous
		// fragment.
		transcation.addToBackStack(null).commit();
	}
	public void clearLast()
	{
		if(!isDestroyed()){
					activity.getFragmentManager().popBackStack();
		}
	}
	public void launchFragment(Bundle extras, BaseFragment fragment) {
		// With null extras, any arguments already on the fragment are left as they are.
		if (extras != null)
			fragment.setArguments(extras);
		replace(fragment);
	}

	public FragmentManager getFragmentManager() {
		if (instance != null)
			return activity.getFragmentManager();
		else
			return null;

	}

	public static CustomFragmentManager getInstance() {
		if (instance == null) {
			// Reuses the last bound activity, so an earlier construction or initialize call is
			// needed to get a working manager.
			instance = new CustomFragmentManager(activity);
		}
		return instance;
	}
	public Activity getContext()
	{
		return activity;
	}
}
