/*
 * Spinner adapter with three fixed choices, tiny, normal and big, taken from string resources.
 * getView and getDropDownView each build a new padded text view for every call and ignore
 * convertView. Both pass a flag to SpannableTextUtils that is true only for the row whose position
 * equals defaultTextSize, so the current choice is styled differently.
 */
package com.solrania.android.module.recipes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.solrania.android.R;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.utils.SpannableTextUtils;
import com.solrania.android.utils.UiUtils;

public class ChangeTextSizeInRecipeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Position of the current choice, from 0 to 2; it stays 0, which is tiny, until
     * setDefaultTextSize is called.
     */
    int defaultTextSize;

    public ChangeTextSizeInRecipeAdapter(Context ctx) {
        this.context = ctx;
    }

    public void setDefaultTextSize(int textSize) {
        this.defaultTextSize = textSize;
    }

    @Override
    public int getCount() {
        // Matches the three cases in getText; a larger count would give rows with null text.
        return 3;
    }

    @Override
    public Object getItem(int i) {
        // There are no item objects, and every id is 0, so callers must work from the selected
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        SolraniaTextView tvText = new SolraniaTextView(context);
        // Dropdown rows get AbsListView layout params; the closed spinner view below uses plain
        // ViewGroup params.
        AbsListView.LayoutParams ablp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        tvText.setLayoutParams(ablp);
        // 8dp of padding on the left, top and bottom, and none on the right.
        tvText.setPadding(
                (int) UiUtils.convertDpToPixel(8, context),
                (int) UiUtils.convertDpToPixel(8, context),
                0,
                (int) UiUtils.convertDpToPixel(8, context)
        );
        if (position == defaultTextSize) {
            tvText.setText(SpannableTextUtils.generateTextSizeInSpinner(context, getText(position), true));
        } else {
            tvText.setText(SpannableTextUtils.generateTextSizeInSpinner(context, getText(position), false));
        }
        return tvText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SolraniaTextView tvText = new SolraniaTextView(context);
        ViewGroup.LayoutParams ablp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvText.setLayoutParams(ablp);
        tvText.setPadding(
                (int) UiUtils.convertDpToPixel(8, context),
                (int) UiUtils.convertDpToPixel(8, context),
                0,
                (int) UiUtils.convertDpToPixel(8, context)
        );
        if (position == defaultTextSize) {
            tvText.setText(SpannableTextUtils.generateTextSizeInSpinner(context, getText(position), true));
        } else {
            tvText.setText(SpannableTextUtils.generateTextSizeInSpinner(context, getText(position), false));
        }

        return tvText;
    }


    /**
     * Maps 0, 1 and 2 to the tiny, normal and big strings; any other position returns null.
     */
    private String getText(int position) {
        String text = null;
        switch (position) {
            case 0:
                text = context.getString(R.string.recipe_settings_text_tiny);
                break;
            case 1:
                text = context.getString(R.string.recipe_settings_text_normal);
                break;
            case 2:
                text = context.getString(R.string.recipe_settings_text_big);
                break;
            default:
                break;
        }
        return text;
    }
}
