/*
 * Support-fragment request callback that shows a short "Request deleted" toast when the request
 * completes.
 */
package com.solrania.android;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;

class SupportRequestDeletedCallback implements Request.Callback {

    final BaseSupportFragment fragment;

    SupportRequestDeletedCallback(BaseSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Response response) {
        // The response is not inspected, so errors also show "Request deleted"; the fragment must
        // still be attached.
        Toast.makeText(fragment.getActivity().getApplicationContext(), "Request deleted", Toast.LENGTH_SHORT).show();
    }
}
