/*
 * Builds a full-screen guide in code, not XML: a yellow frame with top padding holds a white list
 * of five guide images, picked by the language flag, plus a footer button that closes the screen.
 * Each row is an image loaded by Picasso from a drawable resource ID. A swipe-to-dismiss touch
 * listener removes swiped rows from the adapter's list, which is the same list built in onCreate.
 * Choosing any menu or context item also closes the activity.
 */
package com.solrania.android.module.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solrania.android.BaseActivity;
import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.managers.GoogleAnalyticsManager;
import com.solrania.android.ui.views.SolraniaButton;
import com.solrania.android.ui.views.ResizableImageView;
import com.solrania.android.ui.views.interfaces.SwipeDismissListViewTouchListener;
import com.solrania.android.utils.CustomTypeface;
import com.solrania.android.utils.TypefaceSpan;
import com.solrania.android.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;

public class GuideActivity extends BaseActivity {

	private ListAdapter lvAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout fl = new FrameLayout(this);
		// The top padding leaves a strip of the yellow frame background visible above the white
		// list.
		fl.setPadding(
				0,getResources().getDimensionPixelSize(R.dimen.paddingTop), 0, 0);
		fl.setBackgroundResource(R.color.solrania_yellow);
		fl.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ListView lv = new ListView(this);
		lv.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lv.setPadding((int) UiUtils.convertDpToPixel(8, this), 0,
				(int) UiUtils.convertDpToPixel(8, this),
				(int) UiUtils.convertDpToPixel(16, this));
		// With clipping off, rows scroll through the 8dp side and 16dp bottom padding instead of
		// being cut at its edge.
		lv.setClipToPadding(false);
		lv.setLayoutParams(listParams);

		List<Integer> array = new ArrayList<Integer>();

		// Both branches add five drawable IDs, so the list starts with five rows either way.
		if (Constant.ENGLISH) {
			array.add(R.drawable.guide_1);
			array.add(R.drawable.guide_2);
			array.add(R.drawable.guide_3);
			array.add(R.drawable.guide_4);
			array.add(R.drawable.guide_5);
		} else {
			array.add(R.drawable.guide_pl_01);
			array.add(R.drawable.guide_pl_02);
			array.add(R.drawable.guide_pl_03);
			array.add(R.drawable.guide_pl_04);
			array.add(R.drawable.guide_pl_05);
		}

		lvAdapter = new ListAdapter(array);

		lv.setDividerHeight(0);
		View v = LayoutInflater.from(this).inflate(
				R.layout.adapter_guide_footer, null);
		SolraniaButton btn = (SolraniaButton) v.findViewById(R.id.button);
		btn.setBackgroundResource(R.drawable.button_yellow_selector);
		btn.setFont(SolraniaButton.MUSEO);
		btn.setText(getString(R.string.back_to_app));
		btn.setTextColor(getResources().getColor(R.color.solrania_purple));
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fl.addView(lv);
		setContentView(fl);
		// Passing false makes the footer unselectable. It is added before setAdapter, which older
		// list views require before an adapter is set.
		lv.addFooterView(v,null,false);

		lv.setAdapter(lvAdapter);

		SpannableString s = new SpannableString(getString(R.string.guide));
		s.setSpan(new TypefaceSpan(CustomTypeface.getMuseoTypeface(this)), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (getActionBar() != null) {
			getActionBar().setTitle(s);
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// canDismiss accepts every position. A position past the image list, such as the footer's,
		// makes remove throw IndexOutOfBoundsException, which is swallowed so the other positions
		// are still removed.
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				lv, new SwipeDismissListViewTouchListener.DismissCallbacks() {

					@Override
					public boolean canDismiss(int position) {
						return true;
					}

					@Override
					public void onDismiss(ListView listView,
							int[] reverseSortedPositions) {

						GoogleAnalyticsManager
								.sendAppEvent("Guide-swipe to dismiss");

						// Positions come sorted from high to low, so each removal leaves lower
						// indices valid. For example, [3, 1] on five images removes index 3, then
						// index 1, leaving the original images 0, 2 and 4.
						for (int position : reverseSortedPositions) {
							try {
								lvAdapter.remove(position);
							} catch (IndexOutOfBoundsException e) {
							}
						}
						lvAdapter.notifyDataSetChanged();
					}
				});
		// The same listener instance serves as both the touch handler and the source of the scroll
		// listener.
		lv.setOnTouchListener(touchListener);
		lv.setOnScrollListener(touchListener.makeScrollListener());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // Any context item, like any menu item below (including the up arrow enabled in onCreate),
	    // ends the activity before the superclass handles the selection.
	    finish();
	    return super.onContextItemSelected(item);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		finish();
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Adapter over a list of drawable resource IDs. It keeps the list it is given, so remove
	 * changes the list built in onCreate.
	 */
	public class ListAdapter extends BaseAdapter {

		List<Integer> array;

		public class Holder {
			private ResizableImageView mIv;
		}

		public ListAdapter(List<Integer> resources) {
			array = resources;
		}

		public void remove(int item) {
			// The int parameter selects List.remove(int index), not remove(Object), so this
			// deletes by position.
			array.remove(item);
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			// A new ResizableImageView is created only when the list has no recycled view. Its
			// holder is stored as the tag so recycled views skip the cast and setup.
			if (convertView == null) {
				convertView = new ResizableImageView(GuideActivity.this);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				holder = new Holder();
				holder.mIv = (ResizableImageView) convertView;
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();
			// Picasso reloads the resource for every bind, including recycled views, so a reused
			// view shows the image for its new position.
			Picasso.with(GuideActivity.this).load(array.get(position))
					.into(holder.mIv);

			return convertView;
		}
	}
}
