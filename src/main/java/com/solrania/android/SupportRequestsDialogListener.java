/*
 * When an API call finishes, it opens the requests dialog for a support fragment, using a fixed
 * message and JSON payload on the active session.
 */
package com.solrania.android;

import android.os.Bundle;

import com.solrania.android.apiproperties.OnApiResponseListener;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

class SupportRequestsDialogListener implements OnApiResponseListener {
    final BaseSupportFragment fragment;

    SupportRequestsDialogListener(BaseSupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished(Object value) {
        // The finished value is unused; every call sends identical parameters.
        Bundle params = new Bundle();
        params.putString("message", "Learn how to make your Android apps social");
        // These are the two keys SupportIncomingRequestCallback parses: badge 1, karma 5.
        params.putString("data", "{\"badge_of_awesomeness\":\"1\",\"social_karma\":\"5\"}");

        WebDialog requestsDialog = (
                new WebDialog.RequestsDialogBuilder(
                        fragment.getActivity(), Session.getActiveSession(), params))
                .setOnCompleteListener(new SupportRequestsDialogCompleteListener(this))
                .build();
        requestsDialog.show();
    }
}
