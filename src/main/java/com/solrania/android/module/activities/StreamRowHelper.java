/*
 * Turns one SolraniaActivity into what a stream row draws: photo URLs, comment count, action
 * icons, default images and texts. Whether the activity counts as a recipe type decides the right
 * action icon, the left action's visibility and the default main picture. Logged-out users always
 * see the plain icons: want, fave or follow.
 */
package com.solrania.android.module.activities;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.logic.MainUser;
import com.solrania.gson.model.ActivityType;
import com.solrania.gson.model.SolraniaActivity;

/**
 * Exposes one SolraniaActivity to the RowHelper contract used by stream rows.
 */
public class StreamRowHelper  extends
RowHelper {
private SolraniaActivity activity;
 
public StreamRowHelper(Context ctx, SolraniaActivity activity) { 
	 this.activity = activity;
}

@Override
public String getMainPhotoUrl() {
	// Photo names are appended to PHOTO_PATH_URL, so an empty name gives just the prefix;
	// isMainPhotoNull tests for that case.
	return Constant.PHOTO_PATH_URL + activity.getActivityMainPhoto();
}

public String getUserPhotoUrl() {
	return Constant.PHOTO_PATH_URL + activity.getUserPhoto();
}

public int getCommentsSize() {
	// A null comment list counts as zero.
	return activity.getAllComments()!=null?activity.getAllComments().size():0;
}

@Override
public int getActionLeftResources() {
	return activity.getWanted() && MainUser.getInstance().isLogged() ? R.drawable.ic_unwant_holo
			: R.drawable.ic_want_holo;
}

@Override
public int getActionRightResources() {
	// Recipe types toggle between fave and unfave, and all others between follow and unfollow. The
	// "un" icon appears only when the item is marked and a user is logged in.
	return ActivityType.isRecipesType(ActivityType.Type.fromInteger(activity.getActivityType())) ? (activity.getFaved() && MainUser
			.getInstance().isLogged()) ? R.drawable.ic_unfave_holo
			: R.drawable.ic_fave_holo
			: (activity.getFollowed() && MainUser.getInstance().isLogged() ? R.drawable.ic_unfollow_holo
					: R.drawable.ic_follow_holo);
}

@Override
public boolean ifLeftActionVisible() {
	return ActivityType.isRecipesType(ActivityType.Type.fromInteger(activity.getActivityType()));
}

 
 

@Override
public boolean isMainPhotoNull() {
	return TextUtils.isEmpty(activity.getActivityMainPhoto());
}

@Override
public SpannableStringBuilder getUserText() {
	return activity.stringBuilderUsertext;
}

public CharSequence getRecipeName() {
	return activity.getActivityTitle();
}

@Override
public boolean isUserPhotoIsNull() {
	return TextUtils.isEmpty(activity.getUserPhoto());
}

public int getDefaultMainPhotoResource() {
	// Five user-related types default to the user icon, and every other type defaults to the
	// recipe icon.
	ActivityType.Type type = ActivityType.Type.fromInteger(activity.getActivityType());
	switch (type) {
	case UserDescriptionActivity:
	case UserFollowActivity:
	case UserMessageActivity:
	case UserProfileCommentActivity:
	case PictureAddProfileActivity:
		return R.drawable.user_icon;
	default:
		return R.drawable.recipe_icon;
	}
}

public int getDefaultUserPhotoResource() {

	return R.drawable.user_icon_medium;

}

@Override
public int getDefaultMainPicture() {
	// Unlike getDefaultMainPhotoResource, this gives non-recipe types the large user icon.
	return ActivityType.isRecipesType(ActivityType.Type.fromInteger(activity.getActivityType())) ? R.drawable.recipe_icon
			: R.drawable.user_icon_large;
}

@Override
public String getActivityTitle() {
	return activity.getActivityTitle();
}
}
