/*
 * Each constructor sends its attributes to a prepare overload. That overload reads the integer
 * font attribute, falls back to MUSEO_SLIM, recycles the TypedArray, and applies the font through
 * setFont.
 */
package com.solrania.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.solrania.android.R;

/**
 * Same font handling as SolraniaButton, but the font constants are private here.
 */
public class SolraniaCheckBox extends CheckBox {

	/**
	 * The values setFont recognises; the font attribute's integer is compared with these.
	 */
	private final static int MUSEO_SLIM = 2;
	private final static int MUSEO = -1;

	public SolraniaCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prepare(attrs, defStyle);
	}

	public SolraniaCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare(attrs);
	}

	public SolraniaCheckBox(Context context) {
		super(context);
		prepare();
	}

	private void prepare(AttributeSet attrs, int defStyle) {
		// defStyle lets a theme-level style provide the font when the layout XML does not.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.SolraniaTextView, defStyle, 0);
		// Font comes from index 0 of SolraniaTextView; MUSEO_SLIM is the default when unset.
		int font = a.getInt(R.styleable.SolraniaTextView_font, MUSEO_SLIM);
		a.recycle();
		setFont(font);

	}

	/**
	 * Used by the code-only constructor, where no attributes exist to read.
	 */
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
	 * MUSEO_SLIM and MUSEO each load museo300.otf from assets.
	 */
	public void setFont(int font) {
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
		// Any unrecognised integer gives Typeface.DEFAULT instead of an asset font.
		default:
			typeface = Typeface.DEFAULT;
			break;
		}
		setTypeface(typeface);
	}

}
