/*
 * Supplies grid rows for a list of UsersFeed entries: each row shows the user's name and photo and
 * a follow or unfollow button whose icon follows getFollowed(). Rows are inflated once and then
 * recycled through a UserStreamRowViewHolder kept in the view's tag. Callers swap data with
 * changeArray and then call notifyDataSetChanged, which also refreshes the login flag that getView
 * reads. setContext and setFragmentManager let a retained owner point the adapter at a new
 * activity.
 */
package com.solrania.android.module.users;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.logic.MainUser;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.ui.views.StreamingActionView;
import com.solrania.android.ui.views.interfaces.ActionFeedOnClickListener;
import com.solrania.android.ui.views.interfaces.ShowUserClickListener;
import com.solrania.gson.model.UsersFeed;

import java.util.List;

import com.squareup.picasso.Picasso;

public class UserAdapter extends BaseAdapter {

    private List<UsersFeed> users;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Screen name handed to every row's action listener; the constructor always replaces this
     * default.
     */
    private String streamView = "UserViewAdapter";
    /**
     * Cached login state, false until the first notifyDataSetChanged call.
     */
    private boolean isLogged;
    private android.app.FragmentManager fragmentManager;

    public UserAdapter(Context context, List<UsersFeed> users, android.app.FragmentManager fm,
                       String userStreamFeed) {
        this.users = users;
        this.context = context;
        inflater = LayoutInflater.from(context);
        fragmentManager = fm;
        streamView = userStreamFeed;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UsersFeed getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UsersFeed user = users.get(position);
        final UserStreamRowViewHolder holder;
        // A null convertView means a fresh row, so views are looked up once and stored; a recycled
        // row gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_feed_stream, parent, false);
            holder = new UserStreamRowViewHolder();
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.Photo);
            holder.actionRight = (StreamingActionView) convertView.findViewById(R.id.BtnActionRight);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.RecipeName);
            holder.ivUserPhoto = (RoundedImageView) convertView.findViewById(R.id.UserPhoto);
            holder.vMask = convertView.findViewById(R.id.mask);
            holder.ivPhoto.setClickable(true);

            convertView.setTag(holder);
        } else {
            holder = (UserStreamRowViewHolder) convertView.getTag();
        }

        holder.tvUserName.setText(user.getUserName());
        // Listeners are rebuilt on every bind because a recycled row may now show a different
        // user.
        holder.ivPhoto.setOnClickListener(new ShowUserClickListener(context, user));
        holder.vMask.setOnClickListener(new ShowUserClickListener(context, user));

        if (user.getFollowed()) {
            holder.actionRight.setImageResources(R.drawable.ic_unfollow_holo);
        } else {
            holder.actionRight.setImageResources(R.drawable.ic_follow_holo);
        }

        // Built per bind with the current fragmentManager, so rows bound after setFragmentManager
        // use the new one.
        holder.actionRight.setOnClickListener(new ActionFeedOnClickListener(fragmentManager, user, ActionFeedOnClickListener.RIGHT, streamView));

        // The photo URL is PHOTO_PATH_URL followed by the user's photo value; user_icon shows
        // while loading and user_icon_large on failure.
        Picasso.with(context).load(Constant.PHOTO_PATH_URL + user.getUserPhoto()).placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon_large).into(holder.ivPhoto);

        // The own-row check runs only when the last notifyDataSetChanged saw a login; then the
        // button is hidden on the logged-in user's own row.
        if (isLogged) {
            if (user.getUserName().equals(MainUser.getInstance().getLogin())) {
                holder.actionRight.setVisibility(View.GONE);
            } else {
                holder.actionRight.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Keeps the list by reference and does not redraw; callers follow it with
     * notifyDataSetChanged.
     */
    public void changeArray(List<UsersFeed> users) {
        this.users = users;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Re-read on each data change, so the own-row check follows the current login.
        isLogged = MainUser.getInstance().isLogged();
    }

    public void setFragmentManager(android.app.FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Lets a retained fragment hand over its new activity, which the rows and their listeners use.
     */
    public void setContext(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

}
