/*
 * Supplies a fragment whose only view is a full-size RelativeLayout with a semi-shadow background.
 * It does nothing when asked to send its view.
 */
package com.solrania.android.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solrania.android.BaseFragment;
import com.solrania.android.R;

/**
 * Empty fragment that shows only a shaded full-size view
 */
public class EmptyFragment extends BaseFragment {

    /**
     * Create empty full-size view with a semi-shadow background
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final RelativeLayout ll = new RelativeLayout(getActivity());
        ll.setBackgroundResource(R.color.semiShadow);
        ll.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return ll;
    }

    /**
     * Overridden as a no-op, so showing this fragment reports nothing.
     */
    @Override
    public void sendView() {}
}
