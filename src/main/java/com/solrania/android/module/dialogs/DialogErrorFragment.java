/*
 * Error dialog: newInstance packs the message, title and a colour resource into the fragment's
 * arguments, and onActivityCreated paints the title view with that colour.
 */
package com.solrania.android.module.dialogs;

import android.os.Bundle;

import com.solrania.android.R;

/**
 * DialogInformationFragment with its title on a background of the given colour resource
 * (android.R.color.transparent leaves it plain).
 */
public class DialogErrorFragment extends DialogInformationFragment
{
    public static DialogErrorFragment newInstance(String title, String message, int colorRes)
    {
        DialogErrorFragment d = new DialogErrorFragment();
        Bundle extra = new Bundle();
        extra.putString("text", message);
        extra.putString("title", title);
        extra.putInt("color", colorRes);
        d.setArguments(extra);
        return d;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // getView is only used after super.onActivityCreated, when the content view from
        // onCreateView already exists.
        getView().findViewById(R.id.tvTitle).setBackgroundResource(getArguments().getInt("color"));
    }
}
