/*
 * Gives a support fragment that adds only a no-op sendView override.
 */
package com.solrania.android.utils;

import com.solrania.android.BaseSupportFragment;

/**
 * Empty support fragment
 */
public class EmptySupportFragment extends BaseSupportFragment {

    @Override
    public void sendView() {}
}
