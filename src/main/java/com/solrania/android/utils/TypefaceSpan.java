/*
 * Applies a given typeface to a text span, plus a fixed color, anti-aliasing and a size two units
 * larger. Measurement and drawing apply the same changes, so the measured and drawn text match.
 */
package com.solrania.android.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Typeface for text span
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private Typeface mTypeface;

    /**
     * Create a span that applies the given {@link Typeface}.
     */
    public TypefaceSpan(Typeface font) {
        mTypeface = font;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        p.setColor(Color.parseColor("#3f2773"));

        p.setAntiAlias(true);

        // Adds 2 to the size the paint already has rather than setting an absolute size. For
        // example, 14 becomes 16.
        p.setTextSize(p.getTextSize()+2);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setColor(Color.parseColor("#3f2773"));

        tp.setAntiAlias(true);

        tp.setTextSize(tp.getTextSize()+2);
    }
}
