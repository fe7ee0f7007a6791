package com.solrania.android.ui.views.interfaces;

import android.widget.BaseAdapter;

/**
 * The grids' scale-in animation: ListViewAnimations' own prepared adapter, under the name the
 * screens use.
 */
public class ScaleInAnimationAdapter extends com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter {

	public ScaleInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}
}
