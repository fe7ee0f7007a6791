/*
 * Shows a bar whose width is the fraction value/maxValue of this view's measured width, with an
 * optional title text. The constructors inflate custom_progress_view into this view and keep the
 * bar, title and background frame. Callers set the max, value and text, then call refreshState.
 * That call applies the text at once and waits for the next layout pass to size the bar.
 */
package com.solrania.android.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.android.R;

@SuppressLint("NewApi")
public class CustomProgressView extends LinearLayout {
	private TextView tvTitle;
	/**
	 * With these defaults (max 10, value 0) the bar has zero width until setValue is called.
	 */
	private float maxValue = 10;
	private float value = 0;
	private SpannableStringBuilder mText;
	private ImageView vProgress;
	private FrameLayout fBackgroundLayout;

	public CustomProgressView(Context context) {
		super(context);
		prepare();
	}

	public CustomProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare();
	}

	public CustomProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prepare();
	}

	private void prepare() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_progress_view, this);

		vProgress = (ImageView) findViewById(R.id.progress);
		tvTitle = (TextView) findViewById(R.id.customTitleText);
		fBackgroundLayout = (FrameLayout)findViewById(R.id.progress_background);

	}

	/**
	 * Only stores the value; the bar changes at the next refreshState.
	 */
	public void setMax(float maxV) {
		maxValue = maxV;
	}

	public void setValue(float val) {
		value = val;
	}

	public void refreshState() {

		// TextUtils.isEmpty is true for null or zero length, so a view whose text was never set
		// hides its title with GONE.
		if (!TextUtils.isEmpty(mText)) {
			tvTitle.setText(mText);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		// we should wait for the layout to be measured before we set the size
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Removing the listener first makes it run once per refreshState;
						// setLayoutParams below triggers another layout, which would otherwise
						// call it again.
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						ViewGroup.LayoutParams vLayoutParams = vProgress.getLayoutParams();
						vLayoutParams.width = 1;
						// since we have a fixed dimension here (dp) we can
						// actually use it to compute our very own scaling
						// algorithm
						int measuredWidth = CustomProgressView.this
								.getMeasuredWidth();
						// Both fields are floats, so the ratio is not truncated: value 3, max 10,
						// measured width 500 px gives 0.3 × 500 = 150 px.
						vLayoutParams.width = (int) ((value / maxValue) * measuredWidth);
						// The bar takes the background frame's height, so both line up.
						vLayoutParams.height = fBackgroundLayout
								.getMeasuredHeight();
						vProgress.setLayoutParams(vLayoutParams);
					}
				});

	}
	
	
	/**
	 * Stores the text only; refreshState applies it or hides the title.
	 */
	public void setText(SpannableStringBuilder text){
		this.mText = text;
	}
	
	public void setText(String text){
		this.mText = new SpannableStringBuilder(text);
	}

}
