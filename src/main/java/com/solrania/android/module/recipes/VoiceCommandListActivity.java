/*
 * Shows a full-screen, code-built list of voice commands, each row a title and a description taken
 * from two parallel string arrays. onCreate fills the command list first, because the adapter
 * receives its row count from that list's size and later reads each row back through
 * getCommandList. The home-up arrow, like any menu item, closes the screen.
 */
package com.solrania.android.module.recipes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solrania.android.BaseActivity;
import com.solrania.android.R;
import com.solrania.android.ui.views.SolraniaTextView;
import com.solrania.android.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceCommandListActivity extends BaseActivity {


    private List<TextObject> mCommands;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prepareCommandList();

        // White frame filling the screen; the list inside gets 16dp side margins and 1dp dark gray
        // dividers.
        FrameLayout fm = new FrameLayout(this);
        fm.setBackgroundColor(Color.WHITE);
        fm.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ListView lv = new ListView(this);
        lv.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        listParams.leftMargin =  (int) UiUtils.convertDpToPixel(16,this);
        listParams.rightMargin =  (int) UiUtils.convertDpToPixel(16,this);
        lv.setLayoutParams(listParams);
        // The count is fixed when the adapter is made, so later changes to mCommands would not
        // change the number of rows.
        lv.setAdapter(new VoiceCommandAdapter(this, getCommandList().size()));
        lv.setDivider(new ColorDrawable(getResources().getColor(R.color.solrania_dark_gray)));
        lv.setDividerHeight((int) UiUtils.convertDpToPixel(1,this));
        lv.setVerticalScrollBarEnabled(false);

        fm.addView(lv);

        setContentView(fm);
        setTitle(getString(R.string.setting_voice_command));
        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void prepareCommandList() {
        mCommands = new ArrayList<>();
        
        String [] arrayHeader = getResources().getStringArray(R.array.voice_command_header_array);
        String [] arrayText = getResources().getStringArray(R.array.voice_command_text_array);

        // The loop runs over the text array, so the header array must have at least as many
        // entries: for example, 5 texts need 5 headers, or arrayHeader[i] throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0 ; i < arrayText.length; i++){
            mCommands.add(new TextObject(arrayHeader[i], arrayText[i]));
        }
    }

    public List<TextObject> getCommandList(){
        return mCommands;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Any menu selection ends the activity before the default handling runs.
        finish();
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Holder pairing a command's header with its description text.
     */
    public class TextObject {

        private String header;
        private String text;

        public TextObject(String oHeader, String oText) {
            header = oHeader;
            text = oText;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


    /**
     * Inner, non-static class, so getView can read rows through the enclosing activity's
     * getCommandList.
     */
    public class VoiceCommandAdapter extends BaseAdapter{
        LayoutInflater inflater;
        private Context context;
        private int mCount;


        /**
         * count must not exceed the command list size, since getView indexes that list by
         * position.
         */
        public VoiceCommandAdapter(Context cxt, int count) {
            inflater = LayoutInflater.from(cxt);
            this.context = cxt;
            mCount = count;
        }

        @Override
        public int getCount() {
            return mCount;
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
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view; its two text views are
            // found once and cached in a ViewHolder kept as the view's tag.
            if (convertView == null) {
                // Inflated without a parent, so layout params from the row's root are not applied
                // against the list.
                convertView = inflater.inflate(R.layout.voice_command_list_row, null, false);
                holder = new ViewHolder();

                holder.mText = (SolraniaTextView) convertView.findViewById(R.id.text);
                holder.mTitle = (SolraniaTextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both fields are set on every call because a recycled row still shows the text of its
            // old position.
            holder.mText.setText(getCommandList().get(position).getText());
            holder.mTitle.setText(getCommandList().get(position).getHeader());

            return convertView;
        }

        public class ViewHolder {
            SolraniaTextView mText;
            SolraniaTextView mTitle;


        }


    }
}
