/*
 * Builds social-list rows in code from user data. Each row is a RelativeLayout with a round 48dp
 * avatar on the left, loaded by Picasso, and a name in the middle. The cooking-progress row also
 * places a 48dp circular progress indicator with a centered label on the right. Both builders
 * share fixed view ids so RelativeLayout rules can place views relative to each other, and they
 * attach an optional click listener to the avatar and the name.
 */
package com.solrania.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.module.recipes.RTUser;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.gson.model.SimpleUser;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import com.squareup.picasso.Picasso;

/**
 *
 *Prepearing views from user data for display in social lists
 *
 */

public class ViewPrepearingUtils {

    /**
     * RelativeLayout resolves these ids only among siblings in the same layout. Each row makes new
     * views, so many rows can reuse the same ids.
     */
    private static final int FL_USER_ID = 98434;
    private static final int IV_USER_ID = 42434;
    private static final int TV_USER_ID = 49934;

    /**
     * @return The view that used in social to display user in
     * progress and user who had cooked the meal
     */
    public static View getCookingUsersView(Context context, RTUser user, int max, View.OnClickListener listener) {

        RelativeLayout rlLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayout.setLayoutParams(layoutParams);

        RoundedImageView ivUser = new RoundedImageView(context);
        ivUser.setId(IV_USER_ID);
        // The avatar is a 48dp square, converted to pixels for the device, pinned to the left and
        // centered vertically.
        RelativeLayout.LayoutParams rlUserLayout = new RelativeLayout.LayoutParams((int) UiUtils.convertDpToPixel(48, context), (int) UiUtils.convertDpToPixel(48, context));
        rlUserLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlUserLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ivUser.setLayoutParams(rlUserLayout);

        FrameLayout fmCircularLayout = new FrameLayout(context);
        // The id must be set before the name's LEFT_OF rule can point at this frame.
        fmCircularLayout.setId(FL_USER_ID);
        RelativeLayout.LayoutParams rlHoloLayout = new RelativeLayout.LayoutParams( (int) UiUtils.convertDpToPixel(48, context),  (int) UiUtils.convertDpToPixel(48, context));
        rlHoloLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlHoloLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        fmCircularLayout.setLayoutParams(rlHoloLayout);

        // The bar and its label share one 48dp frame. The label is added second, so it is drawn on
        // top and centered over the ring.
        HoloCircularProgressBar hcProgress = new HoloCircularProgressBar(context);
        FrameLayout.LayoutParams hcProgressLayout = new FrameLayout.LayoutParams( (int) UiUtils.convertDpToPixel(48, context),  (int) UiUtils.convertDpToPixel(48, context));
        hcProgress.setLayoutParams(hcProgressLayout);

        SolraniaTextView tvHoloProgress = new SolraniaTextView(context);
        FrameLayout.LayoutParams tvHoloLayout = new FrameLayout.LayoutParams( (int) UiUtils.convertDpToPixel(48, context),  (int) UiUtils.convertDpToPixel(48, context));
        tvHoloLayout.gravity = Gravity.CENTER;
        tvHoloProgress.setGravity(Gravity.CENTER);
        tvHoloProgress.setLayoutParams(tvHoloLayout);

        fmCircularLayout.addView(hcProgress);
        fmCircularLayout.addView(tvHoloProgress);

        SolraniaTextView tvUserName = new SolraniaTextView(context);
        //creating layout for textview and setting proper width and height. Like MATCH_PARENT, WRAP_CONTENT and so on
        RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Together these rules keep the name between the avatar and the progress frame, so a long
        // name wraps instead of overlapping either view.
        tvlayoutParams.addRule(RelativeLayout.LEFT_OF, FL_USER_ID);
        tvlayoutParams.addRule(RelativeLayout.RIGHT_OF, IV_USER_ID);
        tvlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        tvUserName.setId(TV_USER_ID);
        tvUserName.setLayoutParams(tvlayoutParams);
        tvUserName.setPadding((int) UiUtils.convertDpToPixel(8, context), 0, 0, 0);
        tvUserName.setText(SpannableTextUtils.generateRecipeSocialUserCooked(context, user.getUserName()));

        Picasso.with(context).load(Constant.PHOTO_PATH_URL + user.getPhoto()).error(R.drawable.user_icon_small).placeholder(R.drawable.user_icon_small).into(ivUser);
        // Casting to float before dividing keeps the fraction. For example, step 3 of max 12 gives
        // 0.25, where integer division would give 0. A max of 0 gives Infinity or NaN.
        hcProgress.setProgress((float) user.getLastStep() / max);
        tvHoloProgress.setText(SpannableTextUtils.generateREcipeSocialUserProgress(context, user.getLastStep(), max));

        rlLayout.addView(ivUser);
        rlLayout.addView(fmCircularLayout);
        rlLayout.addView(tvUserName);

        // With a null listener, the avatar and name are not made clickable. The progress frame
        // never gets the listener.
        if(listener != null) {
            ivUser.setClickable(true);
            ivUser.setOnClickListener(listener);

            tvUserName.setClickable(true);
            tvUserName.setOnClickListener(listener);

        }

        return rlLayout;
    }

    /**
     * @return View to be colled in social by the users who cooked the meal
     */
    public static View getCookedUsersView(Context context, SimpleUser usr, View.OnClickListener listener) {

        RelativeLayout rlLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayout.setLayoutParams(layoutParams);

        RoundedImageView ivUser = new RoundedImageView(context);
        ivUser.setId(IV_USER_ID);
        RelativeLayout.LayoutParams rlUserLayout = new RelativeLayout.LayoutParams((int) UiUtils.convertDpToPixel(48, context), (int) UiUtils.convertDpToPixel(48, context));
        rlUserLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlUserLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ivUser.setLayoutParams(rlUserLayout);

        SolraniaTextView tvUserName = new SolraniaTextView(context);
        //creating layout for textview and setting proper width and height. Like MATCH_PARENT, WRAP_CONTENT and so on
        RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // There is no progress frame here, so the name is only anchored right of the avatar and
        // can extend to the row's right edge.
        tvlayoutParams.addRule(RelativeLayout.RIGHT_OF, IV_USER_ID);
        tvlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        tvUserName.setLayoutParams(tvlayoutParams);
        tvUserName.setText(SpannableTextUtils.generateRecipeSocialUserCooked(context, usr.getName()));

        // Until the photo loads, and if it fails, the small user icon is shown.
        Picasso.with(context).load(Constant.PHOTO_PATH_URL + usr.getUserPicture()).error(R.drawable.user_icon_small).placeholder(R.drawable.user_icon_small).into(ivUser);
        tvUserName.setPadding((int) UiUtils.convertDpToPixel(8, context), 0,0,0);

        rlLayout.addView(ivUser);
        rlLayout.addView(tvUserName);

        if(listener != null) {

            ivUser.setClickable(true);
            ivUser.setOnClickListener(listener);

            tvUserName.setClickable(true);
            tvUserName.setOnClickListener(listener);
        }

        return rlLayout;
    }

}
