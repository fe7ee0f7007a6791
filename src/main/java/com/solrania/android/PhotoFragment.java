package com.solrania.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrania.android.managers.GoogleAnalyticsManager;
import com.squareup.picasso.Picasso;

/**
 * One page of PhotoDisplayActivity: a single picture, full screen. The BUNDLE_DETAILS_ID argument
 * is a full URL when "isUri" is true, otherwise a path relative to PHOTO_PATH_URL.
 */
public class PhotoFragment extends BaseSupportFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_photo, container, false);
        ImageView ivPhoto = (ImageView) root.findViewById(R.id.ivPhoto);
        String picture = getArguments().getString(Constant.BUNDLE_DETAILS_ID);
        String url = getArguments().getBoolean("isUri") ? picture : Constant.PHOTO_PATH_URL + picture;
        Picasso.with(getActivity()).load(url).into(ivPhoto);
        return root;
    }

    @Override
    public void sendView() {
        GoogleAnalyticsManager.sendFragmentView(getActivity(), "Photo");
    }
}
