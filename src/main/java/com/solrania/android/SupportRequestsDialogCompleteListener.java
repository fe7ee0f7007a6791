/*
 * Reports the outcome of the requests dialog for support fragments with a short toast. A
 * cancellation exception gives cancelled and other exceptions a network error; without an error, a
 * request id means sent and its absence means cancelled.
 */
package com.solrania.android;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class SupportRequestsDialogCompleteListener implements WebDialog.OnCompleteListener {

    final SupportRequestsDialogListener listener;

    SupportRequestsDialogCompleteListener(SupportRequestsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle values, FacebookException error) {
        // The error is tested first, since values is only used when no error occurred.
        if (error != null) {
            if (error instanceof FacebookOperationCanceledException) {
                Toast.makeText(listener.fragment.getActivity().getApplicationContext(),
                        "Request cancelled", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(listener.fragment.getActivity().getApplicationContext(),
                        "Network Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            // No error and no request id is reported the same way as an explicit cancellation.
            final String requestId = values.getString("request");
            if (requestId != null) {
                // Uses the fragment held by the listener, which needs to still be attached.
                Toast.makeText(listener.fragment.getActivity().getApplicationContext(),
                        "Request sent", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(listener.fragment.getActivity().getApplicationContext(),
                        "Request cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
