/*
 * Fills a list view with one row per SolraniaRecipeFeed, recycling row layouts through a
 * StreamRowViewHolder and letting a per-row StreamRowHelper derive photo links, default images,
 * comment counts, names and action icons. Each row gets click listeners that open details,
 * comments, user pages or the left and right feed actions, plus Samsung air-button hooks whose
 * results come back to onFinished. onFinished sets the faved or wanted flag on matching recipes
 * and redraws the list. The recipe list is held by reference, so changeArray and clear act on the
 * list object itself rather than a copy.
 */
package com.solrania.android.module.recipes;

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
import com.solrania.android.logic.CustomLog;
import com.solrania.android.module.activities.StreamRowViewHolder;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.ui.views.StreamingActionView;
import com.solrania.android.ui.views.interfaces.ActionFeedOnClickListener;
import com.solrania.android.ui.views.interfaces.ShowDetailsOnClickListener;
import com.solrania.android.ui.views.interfaces.ShowFeedCommentsOnClickListener;
import com.solrania.android.ui.views.interfaces.ShowUserClickListener;
import com.solrania.android.utils.CustomTypeface;
import com.solrania.android.utils.samsung.SamsungUtils;
import com.solrania.gson.model.SolraniaRecipeFeed;

import java.util.List;

import com.squareup.picasso.Picasso;

public class RecipeAdapter extends BaseAdapter implements OnApiResponseListener {

    /**
     * getCount, getItem and getItemId index this list directly, so a position past its end throws.
     */
    private List<SolraniaRecipeFeed> recipes;
    private LayoutInflater inflater;
    private Context context;
    private Resources res;

    private FragmentManager fragmentManager;
    /**
     * Passed unchanged into each ActionFeedOnClickListener together with the fragment manager.
     */
    private String streamView;

    public RecipeAdapter(Context context, List<SolraniaRecipeFeed> recipies, FragmentManager fragmentManager,
            String streamView) {
        this.recipes = recipies;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fragmentManager = fragmentManager;
        res = this.context.getResources();
        this.streamView = streamView;
    }

    @Override
    public int getCount() {
        return recipes.size();
    }

    @Override
    public SolraniaRecipeFeed getItem(int position) {
        return recipes.get(position);
    }

    /**
     * The row id is the recipe's own id, so it stays tied to the recipe rather than to its
     * position.
     */
    @Override
    public long getItemId(int position) {
        return recipes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StreamRowViewHolder holder;
        // Child views are looked up once per new row; the holder is stored as the view's tag so
        // recycled rows skip findViewById.
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout parameters without
            // attaching it, since the list view attaches rows itself.
            convertView = inflater.inflate(R.layout.stream_feed_item, parent, false);
            holder = new StreamRowViewHolder();
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.Photo);
            holder.actionLeft = (StreamingActionView) convertView.findViewById(R.id.BtnActionLeft);
            holder.actionRight = (StreamingActionView) convertView.findViewById(R.id.BtnActionRight);
            holder.tvRecipeName = (TextView) convertView.findViewById(R.id.RecipeName);
            holder.ivUserPhoto = (RoundedImageView) convertView.findViewById(R.id.UserPhoto);
            holder.tvUserText = (TextView) convertView.findViewById(R.id.UserText);
            holder.btAddComment = (SolraniaTextView) convertView.findViewById(R.id.btnComments);
            holder.ivMask = (ImageView) convertView.findViewById(R.id.mask);
            // The typeface is set only when the row is created; recycled rows keep it.
            holder.btAddComment.setTypeface(CustomTypeface.getMuseoTypeface(context));
            convertView.setTag(holder);
            holder.tvUserText.setClickable(true);
        } else {
            holder = (StreamRowViewHolder) convertView.getTag();
        }

        // With an empty list the row is returned without binding any data.
        SolraniaRecipeFeed recipe = null;

        if (recipes != null) {
            if (!recipes.isEmpty()) {
                recipe = recipes.get(position);
            }
        }

        if (recipe != null) {

            // A new helper per call means every displayed value reflects the recipe's current
            // state, including flags changed by onFinished.
            StreamRowHelper rowHelper = new StreamRowHelper(context, recipe);

            // SET MAIN PHOTO from server via Picasso, else clear it and set the default background
            if (!rowHelper.isRecipePhotoNull()) {
                String link = rowHelper.getMainPhotoUrl();
                holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(context).load(link).into(holder.ivPhoto);

            } else {
                // Clearing the drawable matters for recycled rows, which would otherwise still
                // show the previous recipe's photo over the default background.
                holder.ivPhoto.setImageDrawable(null);
                holder.ivPhoto.setBackgroundResource(rowHelper.getDefaultMainPhotoResource());
            }

            // SET STRING "ADD COMMENT" if no comments
            if (rowHelper.getCommentSize() == 0)
                holder.btAddComment.setText(R.string.addComment);

            // SET STRING with quantity comment
            else
                holder.btAddComment.setText(res.getQuantityString(R.plurals.commentsString, rowHelper.getCommentSize(),
                        rowHelper.getCommentSize()));

            CustomLog.d("RECIPE NAME", rowHelper.getRecipeName() + "");
            holder.tvRecipeName.setText(rowHelper.getRecipeName()); 

            // Photo and mask share the details action, so tapping either opens the same recipe.
            holder.ivPhoto.setOnClickListener(new ShowDetailsOnClickListener(recipe));
            holder.ivMask.setOnClickListener(new ShowDetailsOnClickListener(recipe));
                        
            holder.btAddComment.setOnClickListener(new ShowFeedCommentsOnClickListener(recipe.getId(),
                    Constant.COMMENT_TYPE_RECIPE_FEED));

            holder.actionLeft.setImageResources(rowHelper.getActionLeftResources());
            // Visibility is set in both branches because a recycled row may still carry GONE from
            // an earlier recipe.
            if (!rowHelper.ifLeftActionVisible())
                holder.actionLeft.setVisibility(View.GONE);
            else
                holder.actionLeft.setVisibility(View.VISIBLE);

            holder.actionRight.setImageResources(rowHelper.getActionRightResources());

            holder.tvUserText.setOnClickListener(new ShowUserClickListener(context, recipe.getUserName()));

            holder.actionLeft.setOnClickListener(new ActionFeedOnClickListener(fragmentManager, recipe, ActionFeedOnClickListener.LEFT, streamView));
            holder.actionRight.setOnClickListener(new ActionFeedOnClickListener(fragmentManager, recipe, ActionFeedOnClickListener.RIGHT,
                    streamView));

            holder.ivUserPhoto.setOnClickListener(new ShowUserClickListener(context, recipe.getUserName()));

            // SET USER PHOTO from server or set default drawable
            if (!rowHelper.isUserPhotoIsNull()) {
                // Unlike the main photo link, the helper's user photo value is a path that is
                // joined to Constant.PHOTO_PATH_URL to form the link.
                String link = Constant.PHOTO_PATH_URL + rowHelper.getUserPhotoUrl();
                Picasso.with(context).load(link).into(holder.ivUserPhoto);
            } else {
                // Resetting to the default icon keeps a recycled row from showing another user's
                // photo.
                holder.ivUserPhoto.setImageResource(R.drawable.user_icon_medium);
            }

            holder.tvUserText.setText(rowHelper.getUserText());

            //SAMSUNG AIR BUTTON EVENT
            // The same air button is attached to the row, the mask and the photo, so each of them
            // responds. Passing this sends the results back to onFinished.
            SamsungUtils.RecipeItemFeedAirButton(context, convertView, recipe.getId() + "", false,
                    recipe.getFaved(), recipe.getWanted(), holder.actionLeft, holder.actionRight, this,
                    rowHelper.getRecipeName().toString());

            // The user photo and the user text get the same user air button, keyed by user name.
            SamsungUtils.UserPhotoAirButton(context, holder.ivUserPhoto, recipe.getUserName(), false);

            SamsungUtils.UserPhotoAirButton(context, holder.tvUserText, recipe.getUserName(), false);

            SamsungUtils.RecipeItemFeedAirButton(context, holder.ivMask, recipe.getId() + "", false,
                    recipe.getFaved(), recipe.getWanted(), holder.actionLeft, holder.actionRight, this,
                    rowHelper.getRecipeName().toString());

            SamsungUtils.RecipeItemFeedAirButton(context, holder.ivPhoto, recipe.getId() + "", false,
                    recipe.getFaved(), recipe.getWanted(), holder.actionLeft, holder.actionRight, this,
                    rowHelper.getRecipeName().toString());

        }

        return convertView;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the view shows the new data
     * only once that is called.
     */
    public void changeArray(List<SolraniaRecipeFeed> array) {
        recipes = array;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only Pair results are handled; the cast assumes the shape (activity title, (action, flag)),
     * and any other result is ignored.
     */
    @Override
    public void onFinished(Object result) {
        if (result instanceof Pair<?, ?>) {
            Pair<String, Pair<String, Boolean>> titleAndAction = (Pair<String, Pair<String, Boolean>>) result;
            if (recipes != null) {
                for (SolraniaRecipeFeed act : recipes) {
                    // Matching is by activity title, so every recipe sharing it is updated:
                    // ("Soup", ("faved", true)) sets faved to true on each recipe whose title is
                    // "Soup", while an action other than "faved" or "want" changes nothing.
                    if (titleAndAction.second.first.equals("faved") && titleAndAction.first.equals(act.getActivityTitle())) {
                        act.setFaved(titleAndAction.second.second);
                    } else if (titleAndAction.second.first.equals("want") && titleAndAction.first.equals(act.getActivityTitle())) {
                        act.setWanted(titleAndAction.second.second);
                    }
                }
                // Rebinds the rows so the action icons reflect the new flags; skipped when there
                // is no list.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the current backing list in place and drops the fragment manager; rows bound
     * afterwards pass a null manager to their action listeners until setFragmentManager is called.
     */
    public void clear() {
        recipes.clear();
        fragmentManager = null;
    }

}
