/*
 * Supplies a list of six share targets. Each row shows a label from string resources and an icon,
 * and the two are paired by position in social_texts and social_icon_resources. Rows reuse
 * inflated views through a ViewHolder stored as the view's tag.
 */
package com.solrania.android.module.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrania.android.R;
import com.solrania.android.ui.views.SolraniaTextView;

import java.util.ArrayList;
import java.util.List;

public class ShareRecipeAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<String> social_texts;
	private int[] social_icon_resources;

	public ShareRecipeAdapter(Context context) {
		inflater = LayoutInflater.from(context);

		// The order must match the labels added below, because index i in both collections names
		// the same target.
		social_icon_resources = new int[] { R.drawable.facebook_share_icon,
				R.drawable.pinterest_share_icon, R.drawable.twitter_share_icon,
				R.drawable.googleplus_share_icon,
				R.drawable.email_share_icon_icon,
				R.drawable.sms_share_icon };

		social_texts = new ArrayList<String>();
		Resources res = context.getResources();
		social_texts.add(res.getString(R.string.share_dialog_facebook));
		social_texts.add(res.getString(R.string.share_dialog_pinterest));
		social_texts.add(res.getString(R.string.share_dialog_twitter));
		social_texts.add(res.getString(R.string.share_dialog_google_plus));
		social_texts.add(res.getString(R.string.share_dialog_mail));
		social_texts.add(res.getString(R.string.share_dialog_sms));
	}

	@Override
	public int getCount() {
		return social_texts.size();
	}

	@Override
	public String getItem(int position) {
		return social_texts.get(position);
	}

	/**
	 * Every row reports id -1, so item ids cannot tell rows apart, and callers must use the
	 * position.
	 */
	@Override
	public long getItemId(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row is inflated and its view lookups are cached in the tag, so a recycled row
		// reads them back without calling findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_share_item,
					parent, false);
			holder = new ViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tv = (SolraniaTextView) convertView.findViewById(R.id.menuText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			holder.tv.setText(social_texts.get(position));
			// The label is set before the icon, so a position with no matching icon still shows
			// its text. The error is printed and the row is returned.
			holder.icon.setImageResource(social_icon_resources[position]);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView icon;
		public SolraniaTextView tv;
	}

}
