/*
 * Supplies a pager with one photo page per string in the given array; each page is built on demand
 * as a new PhotoFragment that gets its string and the shared isUri flag through its arguments.
 */
package com.solrania.android;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

	private int TAB_NUM_PAGES = 3;
	private boolean isUri = false;
	private String[] tabs;

	public ScreenSlidePagerAdapter(FragmentManager fm, String[] tab) {
		super(fm);
		// The count is fixed here from the array length, and a position outside the array throws
		// in getItem.
		TAB_NUM_PAGES = tab.length;
		this.tabs = tab;
	}

	public ScreenSlidePagerAdapter(FragmentManager fm, String[] tab, boolean isUri) {
		super(fm);
		TAB_NUM_PAGES = tab.length;
		this.tabs = tab;
		this.isUri = isUri;
	}

	@Override
	public BaseSupportFragment getItem(int position) {
		BaseSupportFragment fragment = new PhotoFragment();
		Bundle args = new Bundle();
		args.putString(Constant.BUNDLE_DETAILS_ID, tabs[position]);
		args.putBoolean("isUri", this.isUri);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return TAB_NUM_PAGES;
	}
}
