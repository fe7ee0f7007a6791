/*
 * Feeds a list view with recommended recipe feed items, one row per item, binding each row's
 * photo, name, author text and two action buttons through a StreamRowHelper built for that item
 * and a view holder cached in the row's tag. Every getView call rebinds the whole row, so recycled
 * views get fresh images and listeners for the current item. The held list is also reshaped:
 * addAll drops the first element of an odd-sized batch, and notifyDataSetChanged removes faved or
 * wanted items before redrawing. isConsist checks whether an item with the same id is already
 * held.
 */
package com.solrania.android.module.home;

import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.module.activities.StreamRowViewHolder;
import com.solrania.android.module.recipes.StreamRowHelper;
import com.solrania.android.network.DataService;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.ui.views.StreamingActionView;
import com.solrania.android.ui.views.interfaces.ActionFeedOnClickListener;
import com.solrania.android.ui.views.interfaces.ShowDetailsOnClickListener;
import com.solrania.android.ui.views.interfaces.ShowUserClickListener;
import com.solrania.gson.model.SolraniaRecipeFeed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.squareup.picasso.Picasso;

public class RecommandationAdapter extends ArrayAdapter<SolraniaRecipeFeed>
        implements OnApiResponseListener{

    /**
     * Built once from the constructor's context and reused to inflate every new row.
     */
    private final LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Used only to build the listeners of the two action buttons in each row.
     */
    private FragmentManager fragmentManager;

    /**
     * Default constructor.
     *
     * @param context
     */
    public RecommandationAdapter(Context context, int textViewResourceId, FragmentManager fm) {
        // The resource id goes to ArrayAdapter, but getView inflates its own layout, so the id
        // does not shape the rows drawn here.
        super(context, textViewResourceId);
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.fragmentManager = fm;
    }

    @Override
    public void notifyDataSetChanged() {
        // Scans every item and keeps the index of the last one that is faved or wanted, then
        // removes just that one. While notify-on-change is left on, ArrayAdapter.remove calls this
        // override again, so it recurses and removes each such item in turn, last first. Example:
        // items 0 to 4 with 1 and 3 faved remove 3, then 1, then find none.
        int pos=-1;
        for (int i=0 ; i<getCount();i++){
            if(getItem(i).getFaved() == true|| getItem(i).getWanted() == true){
                pos=i;
            }
        }
        if(pos != -1) {
            remove(getItem(pos));
        }
        super.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final StreamRowViewHolder viewHolder;
        final SolraniaRecipeFeed recip = getItem(position);
        // A new helper is built on every call, so row content always comes from the item at this
        // position, never from what the recycled view showed.
        final StreamRowHelper rowHelper = new StreamRowHelper(context, recip);

        // Only a freshly inflated row looks up its child views; the holder is kept in the tag so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.reco_stream_feed_item, parent, false);
            viewHolder = new StreamRowViewHolder();
            viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.Photo);
            viewHolder.actionLeft = (StreamingActionView) convertView.findViewById(R.id.BtnActionLeft);
            viewHolder.actionRight = (StreamingActionView) convertView.findViewById(R.id.BtnActionRight);
            viewHolder.tvRecipeName = (TextView) convertView.findViewById(R.id.RecipeName);
            viewHolder.ivUserPhoto = (RoundedImageView) convertView.findViewById(R.id.UserPhoto);
            viewHolder.tvUserText = (TextView) convertView.findViewById(R.id.UserText);
            viewHolder.ivMask = (ImageView) convertView.findViewById(R.id.mask);
            convertView.setTag(viewHolder);
            // Set once at inflation and kept by recycled rows.
            viewHolder.tvUserText.setClickable(true);
        } else {
            viewHolder = (StreamRowViewHolder) convertView.getTag();
        }

        // Cancelling a pending load and clearing the drawable stop a recycled row from showing its
        // previous picture, and the default background shows instead.
        if(rowHelper.isRecipePhotoNull()){
            Picasso.with(context).cancelRequest(viewHolder.ivPhoto);
            viewHolder.ivPhoto.setImageDrawable(null);
            viewHolder.ivPhoto.setBackgroundResource(rowHelper.getDefaultMainPhotoResource());
        }else{
            String url =  rowHelper.getMainPhotoUrl();
            // The scale type is set on every bind that loads a URL, since the view may be reused
            // from any earlier item.
            viewHolder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(context).load(url).into(viewHolder.ivPhoto);
        }

        // Set recipe name
        viewHolder.tvRecipeName.setText(rowHelper.getRecipeName());

        // Set onClickListener recipe photo
        viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the opened recipe id through DataService, then hands the same click to a
                // ShowDetailsOnClickListener for this item.
                DataService.getInstance().recomendationOpenRecipe(recip.getId());
                ShowDetailsOnClickListener listener = new ShowDetailsOnClickListener(recip);
                listener.onClick(v);
            }
        });

        // The mask view gets the same two steps as the photo, so a tap on either is reported and
        // opens the recipe the same way.
        viewHolder.ivMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataService.getInstance().recomendationOpenRecipe(recip.getId());
                ShowDetailsOnClickListener listener = new ShowDetailsOnClickListener(recip);
                listener.onClick(v);
            }
        });

        viewHolder.actionLeft.setImageResources(rowHelper.getActionLeftResources());
        // Visibility is set in both branches because a recycled row may still carry GONE from an
        // earlier item.
        if (!rowHelper.ifLeftActionVisible()) {
            viewHolder.actionLeft.setVisibility(View.GONE);
        } else {
            viewHolder.actionLeft.setVisibility(View.VISIBLE);
        }
        // Set Action Right details text
        viewHolder.actionRight.setImageResources(rowHelper.getActionRightResources());

        // The author's text and photo both open the same user, each through its own listener built
        // from the item's user name.
        viewHolder.tvUserText.setOnClickListener(new ShowUserClickListener(context, recip.getUserName()));

        // One label string is passed to both action listeners.
        String streamView = "ReccoAdapter";
        // Set left action listener
        viewHolder.actionLeft.setOnClickListener(new ActionFeedOnClickListener(fragmentManager, recip, ActionFeedOnClickListener.LEFT, streamView));
        // Set right action listener
        viewHolder.actionRight.setOnClickListener(new ActionFeedOnClickListener(fragmentManager, recip, ActionFeedOnClickListener.RIGHT, streamView));
        // Set onClickListener to user photo
        viewHolder.ivUserPhoto.setOnClickListener(new ShowUserClickListener(context, recip.getUserName()));

        // Set up user nad cook photo
        if(rowHelper.isUserPhotoIsNull()){
            // Cancelling stops a late load for an earlier item from overwriting the placeholder
            // icon.
            Picasso.with(context).cancelRequest(viewHolder.ivUserPhoto);
            viewHolder.ivUserPhoto.setImageResource(R.drawable.user_icon_medium);
        }else{
            // The helper gives a path that is appended to Constant.PHOTO_PATH_URL, unlike the main
            // photo, whose URL is used as given.
            String url = Constant.PHOTO_PATH_URL + rowHelper.getUserPhotoUrl();
            Picasso.with(context).load(url).into(viewHolder.ivUserPhoto);
        }

        // Set user and cook name
        viewHolder.tvUserText.setText(rowHelper.getUserText());


        return convertView;
    }

    /**
     * Empty, so any result delivered to this adapter as an API listener is ignored.
     */
    @Override
    public void onFinished(Object value) {

    }

    @Override
    public void addAll(@NonNull Collection<? extends SolraniaRecipeFeed> collection) {
        // An odd-sized batch loses its first element so an even count is added: 5 items become the
        // last 4, while 4 or 0 pass unchanged. The caller's collection is changed in place. With
        // notify-on-change on, super.addAll then runs the notifyDataSetChanged override above.
        if(collection.size() % 2 == 1 && collection.size() > 0){
            collection.remove(collection.toArray()[0]);
        }
        super.addAll(collection);
    }

    /**
     * Copies all items into a list, then scans it for one whose id matches the given feed's,
     * stopping at the first match; an empty adapter gives false.
     */
    public boolean isConsist(SolraniaRecipeFeed feed){
        List<SolraniaRecipeFeed> all = new ArrayList<>();
        boolean isInAdapter = false;
        for(int i = 0; i < getCount(); i++){
            all.add(getItem(i));
        }
        for(SolraniaRecipeFeed iter : all){
            if(iter.getId() == feed.getId()){
                isInAdapter = true;
                break;
            }
        }
        return isInAdapter;
    }


    /**
     * View holder list items.
     */
    static class ViewHolder {
        SolraniaTextView txtLineOne;
    }

}
