/*
 * TextView whose typeface is set once at construction. The inflating constructors read the font
 * attribute through prepare, while the code-only constructor picks MUSEO_SLIM directly. setFont
 * maps the value to a typeface and can be called again later to switch it.
 */
package com.solrania.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrania.android.R;

/**
 * Font-styled TextView. It owns the SolraniaTextView styleable (index 0 = font) that the other
 * Solrania views read too. MUSEO_SLIM and MUSEO load museo300.otf; any other value gives
 * Typeface.DEFAULT.
 */
public class SolraniaTextView extends TextView {

	public final static int MUSEO_SLIM = 2;
	public final static int MUSEO = -1;

	public SolraniaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		prepare(attrs, defStyle);
	}

	public SolraniaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare(attrs, 0);
	}

	public SolraniaTextView(Context context) {
		super(context);
		// With no attributes to read, this matches the default prepare would use when the
		// attribute is absent.
		setFont(MUSEO_SLIM);
	}

	private void prepare(AttributeSet attrs, int defStyle) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.SolraniaTextView, defStyle, 0);
		// A missing font attribute falls back to MUSEO_SLIM.
		int font = a.getInt(R.styleable.SolraniaTextView_font, MUSEO_SLIM);
		// The TypedArray is recycled once the single value is read.
		a.recycle();
		setFont(font);
	}

	public void setFont(int font) {
		Typeface typeface;
		switch (font) {

		case MUSEO_SLIM:
		case MUSEO:
			// The asset is loaded again on every call, both for each new view and for each later
			// setFont.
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
