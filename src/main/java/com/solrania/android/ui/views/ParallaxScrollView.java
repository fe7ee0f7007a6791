package com.solrania.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.paralloid.Parallaxor;

/**
 * ScrollView that moves each registered view by scrollY × factor as it scrolls, so with a factor
 * of 0.5 a view inside it scrolls at half speed.
 */
public class ParallaxScrollView extends ScrollView implements Parallaxor {

	private final Map<View, Float> parallaxViews = new HashMap<View, Float>();

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void parallaxViewBy(View view, float multiplier) {
		parallaxViews.put(view, multiplier);
		view.setTranslationY(getScrollY() * multiplier);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (Map.Entry<View, Float> entry : parallaxViews.entrySet()) {
			entry.getKey().setTranslationY(t * entry.getValue());
		}
	}
}
