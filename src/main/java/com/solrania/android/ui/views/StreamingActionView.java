/*
 * A clickable, focusable FrameLayout that shows one image inside one of two inflated layouts. The
 * mode attribute picks the layout: 1, the default, uses stream_action_view and any other value
 * uses stream_action_view_right. The image comes from the image attribute, with a transparent
 * colour as its default.
 */
package com.solrania.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrania.android.R;

public class StreamingActionView extends FrameLayout {

	/**
	 * Stays -1 only in the context-only constructor, which reads no attributes.
	 */
	private int src_res = -1;
	private int mode = 1;
	private ImageView mImageView;

	public StreamingActionView(Context context) {
		super(context);
		prepare();
	}

	public StreamingActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.StreamingActionView);
		src_res = a.getResourceId(R.styleable.StreamingActionView_image, android.R.color.transparent);
		// Mode is read before prepare, so the layout is fixed when the view is built.
		mode = a.getInt(R.styleable.StreamingActionView_mode, 1);
		a.recycle();
		prepare();
	}

	public StreamingActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.StreamingActionView, defStyle, 0);
		src_res = a.getResourceId(R.styleable.StreamingActionView_image, android.R.color.transparent);
		mode = a.getInt(R.styleable.StreamingActionView_mode, 1);
		a.recycle();
		prepare();
	}

	private void prepare() {

		if (mode == 1) {
			// this will signify a left button
			LayoutInflater.from(getContext()).inflate(
					R.layout.stream_action_view, this, true);
		} else {
			LayoutInflater.from(getContext()).inflate(
					R.layout.stream_action_view_right, this, true);
		}
		// Both layouts must contain an ImageView with id image.
		mImageView = (ImageView) findViewById(R.id.image);
		mImageView.setImageResource(src_res);
		// Clickable and focusable as a whole, so taps and focus go to this frame.
		this.setClickable(true);
		this.setFocusable(true);
	}
	
	
	public void setImageResources(int res){
		// Kept in the field as well as on the ImageView, so both match.
		src_res = res;
		mImageView.setImageResource(res);
	}
	

}
