/*
 * Request callback that shows a short "Request deleted" toast on completion.
 */
package com.solrania.android;

import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;

class RequestDeletedCallback implements Request.Callback {

    final BaseFragment fragment;

    RequestDeletedCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Response response) {
        // Shows the toast without checking the response for an error; the fragment must still be
        // attached.
        Toast.makeText(fragment.getActivity().getApplicationContext(), "Request deleted", Toast.LENGTH_SHORT).show();
    }
}
