/*
 * Responds to a click on a profile picture. It closes the left drawer, then either opens the
 * user's own profile when the stored login matches the logged-in user, or launches
 * UserDetailsFragment for that user. Each step runs only when the context is a BaseActivity.
 */
package com.solrania.android.ui.views.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solrania.android.BaseActivity;
import com.solrania.android.Constant;
import com.solrania.android.logic.MainUser;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.managers.MenuManager;
import com.solrania.android.module.profile.UserDetailsFragment;
import com.solrania.gson.model.UsersFeed;

/**
 * 
 * Listener used to do an action with profile picture, 2 cases
 * - bring me to my profile 
 * - show other user profile
 * 
 * 
 */
public class ShowUserClickListener implements View.OnClickListener {
    private String user;
    private Context  mContext;

    public ShowUserClickListener(Context context, UsersFeed user) {
        // Only the user name is kept from the feed object.
        this.user = user.getUserName();
        this.mContext=context;
    }
    
    public ShowUserClickListener(Context context, String user) {
        this.user = user;
        this.mContext=context;
    }

    @Override
    public void onClick(View v) {
        if(mContext instanceof  BaseActivity)
        ((BaseActivity)mContext).closeLeftDrawer();
        // equals is called on the logged-in login, so a null user simply fails the match and falls
        // through to the details screen.
        if (MainUser.getInstance().isLogged() && MainUser.getInstance().getLogin().equals(user)){
            if(mContext instanceof BaseActivity)
            MenuManager.getInstance().showMyProfile((BaseActivity)mContext);
            // Returns even when the context is not a BaseActivity, so a click on one's own picture
            // never opens UserDetailsFragment.
            return;
        }

        Bundle extras = new Bundle();
        extras.putString(Constant.BUNDLE_DETAILS_ID, user);
        if(mContext instanceof  BaseActivity) {

            // A fragment is not launched after isInstanceStateCalled() reports true, so the click
            // does nothing then.
            if (!((BaseActivity) mContext).isInstanceStateCalled())
                CustomFragmentManager.getInstance((Activity) mContext).launchFragment(extras, new UserDetailsFragment());
        }
    }
}
