/*
 * Feeds an AdapterView with one row per SolraniaActivity. getView reuses recycled rows through a
 * holder kept in the view's tag, and for each bind a fresh StreamRowHelper supplies photos, texts,
 * counts and icons. Taps on the left and right action views go to ActionFeedOnClickListener with
 * the shared listener. Its Pair result updates the followed, faved or wanted flag of matching
 * activities and redraws the list. Login state is cached in isLogged and refreshed only by
 * notifyDataSetChanged.
 */
package com.solrania.android.module.activities;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.logic.MainUser;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.ui.views.StreamingActionView;
import com.solrania.android.ui.views.interfaces.ActionFeedOnClickListener;
import com.solrania.android.ui.views.interfaces.ShowDetailsOnClickListener;
import com.solrania.android.ui.views.interfaces.ShowFeedCommentsOnClickListener;
import com.solrania.android.ui.views.interfaces.ShowUserClickListener;
import com.solrania.android.utils.CustomTypeface;
import com.solrania.android.utils.samsung.SamsungUtils;
import com.solrania.gson.model.SolraniaActivity;

import java.util.List;

import com.squareup.picasso.Picasso;

public class StreamAdapter extends BaseAdapter {

    private List<SolraniaActivity> activitiesArray;
    private final LayoutInflater inflater;
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Stays false until the first notifyDataSetChanged call. getView reads this cached value
     * instead of asking MainUser on each bind.
     */
    private boolean isLogged;
    private Resources res;
    private String streamView;
    /**
     * Expects a Pair of an activity title and a Pair of an action name and a new flag. Every
     * activity whose title matches gets the flag, so ("x", ("faved", true)) marks all activities
     * titled x as faved. An unknown action name changes nothing but still refreshes the list, and
     * values that are not a Pair are ignored.
     */
    private OnApiResponseListener listener = new OnApiResponseListener() {

        @Override
        public void onFinished(Object value) {
            if (value instanceof Pair) {
                Pair<String, Pair<String, Boolean>> pair = (Pair<String, Pair<String, Boolean>>) value;
                if (activitiesArray != null) {
                    for (SolraniaActivity act : activitiesArray) {
                        if (pair.second.first.equals("follow") && pair.first.equals(act.getActivityTitle())) {
                            act.setFollowed(pair.second.second);
                        } else if (pair.second.first.equals("faved") && pair.first.equals(act.getActivityTitle())) {
                            act.setFaved(pair.second.second);
                        } else if (pair.second.first.equals("want") && pair.first.equals(act.getActivityTitle())) {
                            act.setWanted(pair.second.second);
                        }
                    }
                    // Runs once after the loop, even when no activity matched, and also refreshes
                    // isLogged.
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The list is kept by reference, not copied, so clear() empties the caller's list. res comes
     * from this context and is not replaced by setContext.
     */
    public StreamAdapter(Context context, List<SolraniaActivity> activities, FragmentManager fm, String screenName) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        activitiesArray = activities;
        fragmentManager = fm;
        res = context.getResources();
        streamView = screenName;
    }

    /**
     * Swaps the backing list without notifying; the caller must call notifyDataSetChanged for the
     * list to redraw.
     */
    public void changeArray(List<SolraniaActivity> newArray) {
        activitiesArray = newArray;
    }

    @Override
    public int getCount() {
        // A null list throws here; the adapter never replaces it with an empty one.
        return activitiesArray.size();
    }

    @Override
    public SolraniaActivity getItem(int position) {
        return activitiesArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the activities' own ids.
        return activitiesArray.get(position).getActivityId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SolraniaActivity activity = activitiesArray.get(position);
        // A new helper is built on every bind, so none of its state carries over from the previous
        // activity.
        StreamRowHelper rowHelper = new StreamRowHelper(context, activity);
        StreamRowViewHolder holder;

        // A null convertView means there is no row to reuse: one is inflated, its views are looked
        // up once and stored as the tag. The typeface is set only here because it stays on the
        // reused view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.stream_feed_item, parent, false);
            holder = new StreamRowViewHolder();
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.Photo);
            holder.actionLeft = (StreamingActionView) convertView.findViewById(R.id.BtnActionLeft);
            holder.actionRight = (StreamingActionView) convertView.findViewById(R.id.BtnActionRight);
            holder.tvRecipeName = (TextView) convertView.findViewById(R.id.RecipeName);
            holder.ivUserPhoto = (RoundedImageView) convertView.findViewById(R.id.UserPhoto);
            holder.tvUserText = (TextView) convertView.findViewById(R.id.UserText);
            holder.btAddComment = (SolraniaTextView) convertView.findViewById(R.id.btnComments);
            holder.btAddComment.setTypeface(CustomTypeface.getMuseoTypeface(context));
            holder.ivMask = (ImageView) convertView.findViewById(R.id.mask);

            convertView.setTag(holder);
        } else {
            holder = (StreamRowViewHolder) convertView.getTag();
        }

        // The photo is set on every bind, so a recycled row never keeps the previous activity's
        // picture. The fallback also resets the background to the helper's default resource.
        if (!rowHelper.isMainPhotoNull()) {
            Picasso.with(context).load(rowHelper.getMainPhotoUrl()).into(holder.ivPhoto);
        } else {
            // A recycled row may still have its earlier activity's photo load pending.
            Picasso.with(context).cancelRequest(holder.ivPhoto);
            holder.ivPhoto.setImageDrawable(null);
            holder.ivPhoto.setBackgroundResource(rowHelper.getDefaultMainPhotoResource());
        }

        // Zero comments shows the add-comment prompt. Otherwise the plural count is shown, so 4
        // fills the other-form of commentsString with 4.
        if (rowHelper.getCommentsSize() == 0) {
            holder.btAddComment.setText(R.string.addComment);
        } else {
            holder.btAddComment.setText(res.getQuantityString(R.plurals.commentsString, rowHelper.getCommentsSize(), rowHelper.getCommentsSize()));
        }

        holder.tvRecipeName.setText(rowHelper.getActivityTitle());
        // Listeners are replaced on every bind so that a recycled row acts on its current
        // activity. Comments open as recipe-activity comments by activity id.
        holder.ivPhoto.setOnClickListener(new ShowDetailsOnClickListener(activity));
        holder.ivMask.setOnClickListener(new ShowDetailsOnClickListener(activity));
        holder.ivUserPhoto.setOnClickListener(new ShowUserClickListener(context, activity.getUserName()));
        holder.btAddComment.setOnClickListener(new ShowFeedCommentsOnClickListener(activity.getActivityId(), Constant.COMMENT_TYPE_RECIPE_ACTIVITY));

        // The left action is shown with its icon only when the helper allows it. Otherwise it is
        // GONE, so it takes no space.
        if (rowHelper.ifLeftActionVisible()) {
            holder.actionLeft.setVisibility(View.VISIBLE);
            holder.actionLeft.setImageResources(rowHelper.getActionLeftResources());
        } else {
            holder.actionLeft.setVisibility(View.GONE);
        }

        // The right icon is set on every row; its visibility changes only in the logged-in block
        // below.
        holder.actionRight.setImageResources(rowHelper.getActionRightResources());

        // Both actions report through the shared listener; after clear() a null listener is passed
        // here.
        holder.actionLeft.setOnClickListener(new ActionFeedOnClickListener(fragmentManager, activity, ActionFeedOnClickListener.LEFT, streamView, listener));
        holder.actionRight.setOnClickListener(new ActionFeedOnClickListener(fragmentManager, activity, ActionFeedOnClickListener.RIGHT, streamView, listener));

        // Hides the right action when the activity's title equals the logged-in user's login;
        // getActivityTitle() must not be null here.
        if (isLogged) {
            if (activity.getActivityTitle().equals(MainUser.getInstance().getLogin())) {
                holder.actionRight.setVisibility(View.GONE);
            } else {
                holder.actionRight.setVisibility(View.VISIBLE);
            }
        }

        // Same reuse rule as the main photo: any pending load is cancelled before the default icon
        // is shown.
        if (!rowHelper.isUserPhotoIsNull()) {
            Picasso.with(context).load(rowHelper.getUserPhotoUrl()).into(holder.ivUserPhoto);
        } else {
            Picasso.with(context).cancelRequest(holder.ivUserPhoto);
            holder.ivUserPhoto.setImageResource(R.drawable.user_icon_medium);
        }

        // Both the user photo and the user text get the user-photo air button for the activity's
        // user.
        SamsungUtils.UserPhotoAirButton(context, holder.ivUserPhoto, activity.getUserName(), false);
        SamsungUtils.UserPhotoAirButton(context, holder.tvUserText, activity.getUserName(), false);

        // When the left action is visible, the whole row and the mask get the recipe-item air
        // button with the current faved and wanted flags and both action views. Otherwise they get
        // the user-photo one.
        if (rowHelper.ifLeftActionVisible()) {
            SamsungUtils.RecipeItemFeedAirButton(context, convertView, activity.getActivityId() + "", true,
                    activity.getFaved(), activity.getWanted(), holder.actionLeft, holder.actionRight, listener, rowHelper.getActivityTitle());
            SamsungUtils.RecipeItemFeedAirButton(context, holder.ivMask, activity.getActivityId() + "", true,
                    activity.getFaved(), activity.getWanted(), holder.actionLeft, holder.actionRight, listener, rowHelper.getActivityTitle());
        } else {
            SamsungUtils.UserPhotoAirButton(context, convertView, activity.getUserName(), false);
            SamsungUtils.UserPhotoAirButton(context, holder.ivMask, activity.getUserName(), false);
        }

        // The user text is made clickable and opens the same user as the photo.
        holder.tvUserText.setText(rowHelper.getUserText());
        holder.tvUserText.setClickable(true);
        holder.tvUserText.setOnClickListener(new ShowUserClickListener(context, activity.getUserName()));

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // isLogged is refreshed after the base call; rows bound afterwards use the new value.
        super.notifyDataSetChanged();
        isLogged = MainUser.getInstance().isLogged();
    }

    /**
     * Only action listeners created from now on get the new manager; existing row listeners keep
     * the old one.
     */
    public void setFragmentMamanger(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only views bound later use the new context; inflater and res stay tied to the constructor's
     * context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Empties the shared list in place and drops the manager and the listener, so rows bound
     * afterwards get null for both.
     */
    public void clear() {
        activitiesArray.clear();
        fragmentManager = null;
        listener = null;
    }

}
