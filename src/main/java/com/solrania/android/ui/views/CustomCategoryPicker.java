package com.solrania.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;

import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.RecipeCategory;

import java.util.List;

/**
 * Lays out category buttons in a grid with a fixed column count or a fixed row count; columns win
 * if both are set.
 */
public class CustomCategoryPicker extends GridLayout {

	private int mMaxRows = -1;
	private int mMaxColumns = -1;

	private int currentRow;
	private int currentColumn;

	public CustomCategoryPicker(Context context) {
		super(context);
		prepare();
	}

	public CustomCategoryPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare();
	}

	public CustomCategoryPicker(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		prepare();
	}

	private void prepare() {
	}

	public void setMaxColumns(int maxColumn) {
		mMaxColumns = maxColumn;
	}

	public void setMaxRows(int maxRows) {
		mMaxRows = maxRows;
	}

	public void setCategory(List<RecipeCategory> cat) {

		// we need to get the current size of the field
		int width = this.getMeasuredWidth();
		// Run after layout, because measured width is 0 before the first measure pass. The
		// division happens before the column check, so mMaxColumns must not be 0.
		int maxwidth = (width / mMaxColumns)
				- ((int) UiUtils.convertDpToPixel(16f, getContext()));
		int eightDp = (int) UiUtils.convertDpToPixel(8f, getContext());
		// Buttons are appended; existing children are never removed, so a second call adds a
		// second set.
		if (mMaxColumns > 0) {

			// if the category.size = 19 and maximum column is 7 so it
			// means there will be 7 column per row.
			// since the column is limited.. then it means that the row can
			// increase
			// if the category.size = 3 and column is 7 then it means that
			// there will be only one row with 3 columns
			// which will signify that this view will be dependent on the
			// number of rows
			GridLayout.Spec row;
			GridLayout.Spec column;
			currentColumn = 0;
			currentRow = -1;
			for (int i = 0; i < cat.size(); i++) {
				// the column count is fixed, so a new row starts
				// every mMaxColumns categories
				if (i % mMaxColumns == 0) {
					// currentRow starts at -1 so the first pre-increment gives row 0.
					row = GridLayout.spec(++currentRow);
					currentColumn = 0;
					column = GridLayout.spec(currentColumn);
				} else {
					row = GridLayout.spec(currentRow);
					column = GridLayout.spec(++currentColumn);
				}
				// we can make the button out of this
				Button button = new Button(getContext());
				LayoutParams params = new LayoutParams(row, column);

				// we need to standardize here the width that will be
				// used...
				// it won't do well if the size is "variable"

				// now let's set the category to the button
				params.width = maxwidth;
				params.height = LayoutParams.WRAP_CONTENT;
				params.leftMargin = eightDp;
				params.rightMargin = eightDp;
				params.topMargin = eightDp;
				params.bottomMargin = eightDp;
				button.setLayoutParams(params);
				button.setGravity(Gravity.CENTER);
				button.setText(cat.get(i).getCategoryName());
				this.addView(button, params);
			}
		} else if (mMaxRows > 0) {

			// note the alignment here..
			// we will be aligning the object by column then
			GridLayout.Spec row;
			GridLayout.Spec column;
			// currentColumn starts at -1 so the first pre-increment gives column 0.
			currentColumn = -1;
			currentRow = 0;

			for (int i = 0; i < cat.size(); i++) {
				// Fills top to bottom. With 5 categories and 2 rows, i=4 goes to column 2, row 0.
				if (i % mMaxRows == 0) {
					column = GridLayout.spec(++currentColumn);
					currentRow = 0;
					row = GridLayout.spec(currentRow);
				} else {
					column = GridLayout.spec(currentColumn);
					row = GridLayout.spec(++currentRow);
				}
				// we can make the button out of this
				Button button = new Button(getContext());
				GridLayout.LayoutParams params = new GridLayout.LayoutParams(
						row, column);

				// The width is shared among as many columns as the rows need.
				params.width = (width / ((cat.size() + mMaxRows - 1) / mMaxRows))
						- ((int) UiUtils.convertDpToPixel(16f, getContext()));
				params.height = LayoutParams.WRAP_CONTENT;
				params.leftMargin = eightDp;
				params.rightMargin = eightDp;
				params.topMargin = eightDp;
				params.bottomMargin = eightDp;
				button.setLayoutParams(params);
				button.setGravity(Gravity.CENTER);
				button.setText(cat.get(i).getCategoryName());
				this.addView(button, params);

			}
			// end of for loop
		}
	}

}
