/*
 * Opens a dialog showing the comments for one feed item, chosen by id and comment type. It gets
 * the activity and fragment manager from the CustomFragmentManager singleton, not from the clicked
 * view.
 */
package com.solrania.android.ui.views.interfaces;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.View;

import com.solrania.android.BaseActivity;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.module.activities.DialogActivityDetailsFragment;

/**
 * 
 *         Listener used to show Dialog with comments under some Item (Feed element)
 * 
 */
public class ShowFeedCommentsOnClickListener implements View.OnClickListener {
    long id;
    String type;

    public ShowFeedCommentsOnClickListener(long id, String commentType) {
        this.id = id;
        this.type = commentType;
    }

    @Override
    public void onClick(View v) {
        Activity activity = CustomFragmentManager.getInstance().getContext();
        // The click is ignored when there is no current activity, when it is not a BaseActivity,
        // or when isInstanceStateCalled() is true; showing a dialog after state is saved raises
        // IllegalStateException.
        if (activity != null && activity instanceof BaseActivity && !((BaseActivity) activity).isInstanceStateCalled()) {
            FragmentTransaction transaction = CustomFragmentManager.getInstance().getFragmentManager()
                    .beginTransaction();
            // The dialog is added with an empty tag, so it cannot be found by tag later.
            DialogActivityDetailsFragment.newInstance(id, type).show(transaction, "");
        }
    }
}
