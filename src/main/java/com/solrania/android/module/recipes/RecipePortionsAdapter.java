/*
 * Adapter behind the portions spinner, with a fixed 20 rows and no backing data. getView draws the
 * closed spinner and getDropDownView draws each open row. Both build a fresh padded text view
 * through newRow, and both compare the position with defaultPortion to decide the highlight.
 * setDefaultPortion must be called before the spinner draws for the recipe's own count to stand
 * out.
 */
package com.solrania.android.module.recipes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;

/**
 * Spinner adapter for the number of portions: position i is i + 1 portions. The recipe's own
 * portion count is drawn highlighted.
 */
public class RecipePortionsAdapter extends BaseAdapter {

    /**
     * Positions 0 to 19 stand for 1 to 20 portions.
     */
    private static final int MAX_PORTIONS = 20;

    private Context context;
    /**
     * -1 matches no position, so nothing is highlighted until setDefaultPortion is called.
     */
    int defaultPortion = -1;

    public RecipePortionsAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Stores the position of the given portion count, one less than it.
     */
    public void setDefaultPortion(int oroginalPortion) {
        // A recipe for 4 gives position 3. A count above 20, such as 25 giving 24, or below 1
        // matches no row, so nothing is highlighted.
        this.defaultPortion = oroginalPortion - 1;
    }

    @Override
    public int getCount() {
        return MAX_PORTIONS;
    }

    @Override
    public Object getItem(int i) {
        // Returns the portion count itself, for example 3 at position 2.
        return i + 1;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows sit in a list, so they take AbsListView layout params.
        SolraniaTextView tvPortion = newRow(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        tvPortion.setText(SpannableTextUtils.generatePortionsInRecipeDetails(context, position + 1, position == defaultPortion));
        return tvPortion;
    }

    /**
     * The closed spinner reads "for N portions".
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SolraniaTextView tvText = newRow(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvText.setText(SpannableTextUtils.generatePortionsFor(context).append(" ")
                .append(SpannableTextUtils.generatePortionsInRecipeDetailsTitle(context, position + 1, position == defaultPortion)));
        return tvText;
    }

    /**
     * Pads 8dp on the left, top and bottom and nothing on the right; at density 1.5 that is 12px
     * each.
     */
    private SolraniaTextView newRow(ViewGroup.LayoutParams params) {
        SolraniaTextView tv = new SolraniaTextView(context);
        tv.setLayoutParams(params);
        tv.setPadding(
                (int) UiUtils.convertDpToPixel(8, context),
                (int) UiUtils.convertDpToPixel(8, context),
                0,
                (int) UiUtils.convertDpToPixel(8, context)
        );
        return tv;
    }
}
