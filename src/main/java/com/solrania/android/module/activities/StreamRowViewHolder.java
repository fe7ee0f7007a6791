/*
 * Holds the views of one stream row: main and user photos, two action views, user and recipe
 * texts, a comment button and a mask image, with no logic.
 */
package com.solrania.android.module.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.ui.views.RoundedImageView;
import com.solrania.android.ui.views.StreamingActionView;

public class StreamRowViewHolder {
	public ImageView ivPhoto;
	public RoundedImageView ivUserPhoto;
	public StreamingActionView actionLeft;
	public StreamingActionView actionRight;
	public TextView tvUserText;
	public TextView tvRecipeName;
	public SolraniaTextView btAddComment;
	public ImageView ivMask;
}
