/*
 * Opens the right screen for a clicked feed item. For a SolraniaActivity it fills a Bundle with
 * title, photo, type and id, then looks up the activity's stored properties. It either posts a
 * RunRecipeEvent for a recipe type or opens UserDetailsFragment with a user name. For a
 * SolraniaRecipeFeed it posts a RunRecipeEvent directly; any other object does nothing.
 */
package com.solrania.android.ui.views.interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solrania.android.Constant;
import com.solrania.android.events.RunRecipeEvent;
import com.solrania.android.managers.CustomFragmentManager;
import com.solrania.android.managers.DatabaseHelper;
import com.solrania.android.module.profile.UserDetailsFragment;
import com.solrania.gson.model.ActivityProperties;
import com.solrania.gson.model.ActivityType;
import com.solrania.gson.model.SolraniaActivity;
import com.solrania.gson.model.SolraniaRecipeFeed;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShowDetailsOnClickListener implements View.OnClickListener {
	private Object mFeedObject;

	public ShowDetailsOnClickListener(Object activityModel) {
		mFeedObject = activityModel;
	}

	@Override
	public void onClick(View v) {
		Bundle extras = new Bundle();
		if (mFeedObject instanceof SolraniaActivity) {
            SolraniaActivity mUserFeed = (SolraniaActivity) mFeedObject;
            extras.putString(Constant.BUNDLE_RECIPE_NAME, mUserFeed.getActivityTitle());
            extras.putString(Constant.BUNDLE_RECIPE_PICTURE, mUserFeed.getActivityMainPhoto());
            extras.putInt(Constant.BUNDLE_DETAILS_TYPE, mUserFeed.getActivityType());
            // This is a default id; both user branches overwrite it, and the recipe branch does
            // not use the Bundle at all.
            extras.putString(Constant.BUNDLE_DETAILS_ID, ""+mUserFeed.getActivityId());
            // This query runs on every SolraniaActivity click, on the calling thread, before the
            // type is checked.
            List<ActivityProperties> properties=DatabaseHelper.getInstance().getActiveSession().getActivityPropertiesDao().getAllPropertiesByActivityId(""+mUserFeed.getActivityId());
            // A recipe type with no stored properties falls through to the user branches;
            // otherwise the first property's recipe id is used.
            if(ActivityType.isRecipesType(ActivityType.Type.fromInteger(mUserFeed.getActivityType())) && properties.size()>0){
            	EventBus.getDefault().post(new RunRecipeEvent(properties.get(0).getRecipeId(),mUserFeed.getActivityTitle(),mUserFeed.getActivityMainPhoto()));
            }else if(ActivityType.isElseUserType(ActivityType.Type.fromInteger(mUserFeed.getActivityType()))){
                // For this type the activity title is used as the user identifier in the details
                // screen.
                extras.putString(Constant.BUNDLE_DETAILS_ID, mUserFeed.getActivityTitle());
                CustomFragmentManager.getInstance((Activity) v.getContext()).launchFragment(extras, new UserDetailsFragment());
            }else{
                // Any other type, including a recipe with no properties, opens the profile of the
                // item's user name.
                extras.putString(Constant.BUNDLE_DETAILS_ID, mUserFeed.getUserName());
                CustomFragmentManager.getInstance((Activity) v.getContext()).launchFragment(extras, new UserDetailsFragment());
            }
		} else if (mFeedObject instanceof SolraniaRecipeFeed) {
			SolraniaRecipeFeed mRecpie = (SolraniaRecipeFeed) mFeedObject;
			EventBus.getDefault().post(new RunRecipeEvent(mRecpie.getId(),mRecpie.getActivityTitle(),mRecpie.getActivityMainPhoto()));
		}
	}
}
