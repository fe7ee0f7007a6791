/*
 * A Button whose typeface is chosen by the integer font attribute of the SolraniaTextView
 * styleable. Each constructor calls a prepare overload that reads that attribute, falling back to
 * MUSEO_SLIM. That overload then calls setFont. A button built in code without attributes gets
 * MUSEO_SLIM.
 */
package com.solrania.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.solrania.android.R;

public class SolraniaButton extends Button {

	/**
	 * Values setFont recognises; any other value selects Typeface.DEFAULT.
	 */
	public final static int MUSEO_SLIM = 2;
	public final static int MUSEO = -1;

	public SolraniaButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prepare(attrs, defStyle);
	}

	public SolraniaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare(attrs);
	}

	public SolraniaButton(Context context) {
		super(context);
		prepare();
	}

	private void prepare(AttributeSet attrs, int defStyle) {
		// Passing defStyle as the default style attribute lets a theme style supply the font; 0
		// means no fallback style resource.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.SolraniaTextView, defStyle, 0);
		// Index 0 of the SolraniaTextView styleable holds the font; if the attribute is absent, it
		// falls back to MUSEO_SLIM. The TypedArray is recycled before setFont because nothing
		// reads it afterwards.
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
	 * Public, so callers can change the typeface after construction.
	 */
	public void setFont(int font) {
		Typeface typeface;
		switch (font) {

		case MUSEO_SLIM:
			// createFromAsset reads the asset file again on every call.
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

}
