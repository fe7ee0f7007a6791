/*
 * List adapter that shows each RecipeMenuCategory as its name and an icon. Picasso loads the icon
 * and resizes it to 32dp square. Rows are reused through a ViewHolder stored in the view tag.
 * changeArray swaps the backing list, and getPositionAtCategoryIdIs turns a category id into a row
 * index.
 */
package com.solrania.android.module.recipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrania.android.Constant;
import com.solrania.android.R;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.utils.UiUtils;
import com.solrania.gson.model.RecipeMenuCategory;

import java.util.List;

import com.squareup.picasso.Picasso;

public class MenuCategoryAdapter extends BaseAdapter {
    /**
     * Icon edge in pixels, converted once from 32dp so each Picasso request resizes to the same
     * square.
     */
    int mPictureSize;
    private List<RecipeMenuCategory> categories;
    private Context mContext;
    private LayoutInflater inflater;
    public MenuCategoryAdapter(Context ctx,List<RecipeMenuCategory> lists){
        inflater = LayoutInflater.from(ctx);
        categories=lists;
        mContext=ctx;
        mPictureSize =(int)UiUtils.convertDpToPixel(32,mContext);
    }
    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public RecipeMenuCategory getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers must use the position or getItem.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated and its child views looked up only when there is no recycled view; a
        // recycled row gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.ivIcon);
            holder.tv=(SolraniaTextView)convertView.findViewById(R.id.menuText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv.setText(categories.get(position).getCategoryName());
        final String url= Constant.PHOTO_PATH_URL+categories.get(position).getImageUrl();
        // A new request for every bind, so a recycled row's icon is pointed at the current
        // category's image.
        Picasso.with(mContext).load(url).resize(mPictureSize,mPictureSize).into(holder.icon);
        return convertView;
    }

    /**
     * Compares ids as text, so the id 12 matches "12", and returns the first match's index; with
     * ids [5, 12], "12" gives 1. No match returns 0, which is the same as the first row.
     */
    public int getPositionAtCategoryIdIs(String id) {
        for(RecipeMenuCategory cat:categories) {
            if((""+cat.getCategoryId()).equals(id)) {
                return categories.indexOf(cat);
            }
        }
        return 0;
    }

    /**
     * The list is only replaced here; the caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void changeArray(List<RecipeMenuCategory> all) {
        this.categories=all;
    }

    public class ViewHolder{
        public SolraniaTextView tv;
        public ImageView icon;

    }
}
