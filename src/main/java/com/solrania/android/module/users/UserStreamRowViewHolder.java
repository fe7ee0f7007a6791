/*
 * Holds one user grid row's views, looked up once when UserAdapter inflates the row and reused
 * while it is recycled.
 */
package com.solrania.android.module.users;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.ui.views.StreamingActionView;

public class UserStreamRowViewHolder {

    public ImageView ivPhoto;
    public TextView tvUserName;
    public StreamingActionView actionRight;
    public RoundedImageView ivUserPhoto;
    public View vMask;
}
