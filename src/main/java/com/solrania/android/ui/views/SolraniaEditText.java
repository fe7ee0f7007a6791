/*
 * An EditText that applies the integer font attribute, as its sibling views do, and also attaches
 * a writing-buddy helper. It builds that helper with SamsungUtils.WriteBuddy, passing this view
 * and the current TextWritingListener. setFont builds the helper on every call, including during
 * construction, when listener is still null. A caller that wants a listener must call
 * setTextWrittingListener and then updateListener (or setFont), so the helper is rebuilt with it.
 */
package com.solrania.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solrania.android.R;
import com.solrania.android.utils.samsung.SamsungUtils;
import com.samsung.android.sdk.look.writingbuddy.SlookWritingBuddy;

public class SolraniaEditText extends EditText {

	private final static int MUSEO_SLIM = 2;
	private final static int MUSEO = -1;

	public SolraniaEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prepare(attrs, defStyle);
	}

	public SolraniaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare(attrs);
	}

	public SolraniaEditText(Context context) {
		super(context);
		prepare();
	}

	/**
	 * Holds the helper from the most recent WriteBuddy call; package-private, so same-package code
	 * can reach it.
	 */
	SlookWritingBuddy mWrittingBuddy;
	private SlookWritingBuddy.TextWritingListener listener;

	/**
	 * defStyle lets a theme style provide the font when the XML does not.
	 */
	private void prepare(AttributeSet attrs, int defStyle) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.SolraniaTextView, defStyle, 0);
		int font = a.getInt(R.styleable.SolraniaTextView_font, MUSEO_SLIM);
		a.recycle();
		setFont(font);

	}

	private void prepare() {
		setFont(MUSEO_SLIM);

	}

	private void prepare(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.SolraniaTextView);
		int font = a.getInt(R.styleable.SolraniaTextView_font, MUSEO_SLIM);
		a.recycle();
		setFont(font);
	}

	/**
	 * Sets the TextWritingListener.
	 * 
	 * @param callback
	 *            TextWritingListener to be set
	 */
	public void setTextWrittingListener(SlookWritingBuddy.TextWritingListener callback) {
		// Only stores the callback; the helper is not rebuilt here.
		listener = callback;
	}

	/**
	 * Builds the writing helper before choosing the typeface, so every font change also replaces
	 * mWrittingBuddy with one using the current listener.
	 */
	public void setFont(int font) {
		// we initialize the writing buddy here
		mWrittingBuddy = SamsungUtils.WriteBuddy(this, listener);
		Typeface typeface;
		switch (font) {
		case MUSEO_SLIM:
			typeface = Typeface.createFromAsset(getContext().getAssets(),
					"museo300.otf");
			break;
		case MUSEO:
			typeface = Typeface.createFromAsset(getContext().getAssets(),
					"museo300.otf");
			break;
		default:
			typeface = Typeface.DEFAULT;
			break;
		}
		setTypeface(typeface);
	}

	/**
	 * Rebuilds the helper with the listener now stored, without touching the typeface.
	 */
	public void updateListener() {
		mWrittingBuddy = SamsungUtils.WriteBuddy(this, listener);
	}

}
