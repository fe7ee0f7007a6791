/*
 * Supplies menu rows to a list. Each row takes its text from menuText and its icon from one of two
 * parallel resource arrays, picked by whether the row's position equals the selected position.
 * getView reuses inflated rows through a ViewHolder stored in the view's tag, and
 * setSelectedPosition changes which row shows the selected icon.
 */
package com.solrania.android.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrania.android.R;
import com.solrania.android.ui.views.SolraniaTextView;

public class MenuAdapter extends BaseAdapter{

	public class ViewHolder {
		public ImageView icon;
		public SolraniaTextView tv;
	}
	
	private LayoutInflater inflater;
	private String[] menuText;
	private int[] menuRes;
	private int[] menuResSelected;
	private int selectedPosition;
	
	public MenuAdapter(Context ctx, String[] menuText, int[]  menuResources, int[]  menuResSelected) {
		
		// -1 matches no position, so every row starts with its normal icon.
		selectedPosition = -1;
		inflater = LayoutInflater.from(ctx);
		this.menuText = menuText;
		this.menuRes = menuResources;
		this.menuResSelected = menuResSelected;
	}
	
	@Override
	public int getCount() {
		// The row count follows menuText alone, so each icon array needs at least as many entries.
		return menuText.length;
	}

	@Override
	public String getItem(int position) {
		return menuText[position];
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon=(ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tv = (SolraniaTextView) convertView.findViewById(R.id.menuText);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// If an icon array is shorter than menuText, the catch prints the trace and the row keeps
		// its text but not a new icon.
		try{
			holder.tv.setText(menuText[position]);			
			if(position == selectedPosition){
				holder.icon.setImageResource(menuResSelected[position]);
			}
			else
				holder.icon.setImageResource(menuRes[position]);
		
		}catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Only stores the position; a row shows the new icon the next time getView binds it.
	 */
	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
		
	}
}
