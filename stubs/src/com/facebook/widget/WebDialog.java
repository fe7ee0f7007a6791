package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3.x WebDialog (Facebook's web pages can't be reached here): a
 * plain dialog that shows what would be posted (the action and its parameters). Nothing can be
 * sent from it; closing it tells the listener that it was cancelled.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    WebDialog(Context context, String action, Bundle parameters, final OnCompleteListener listener) {
        super(context);
        setTitle("Facebook " + action);
        StringBuilder text = new StringBuilder();
        for (String key : parameters.keySet()) {
            text.append(key).append(": ").append(parameters.get(key)).append('\n');
        }
        TextView view = new TextView(context);
        view.setText(text);
        setContentView(view);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onComplete(null, new FacebookOperationCanceledException("Dialog closed"));
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String action;
        private final Bundle parameters;
        private OnCompleteListener listener;

        Builder(Context context, String action, Bundle parameters) {
            this.context = context;
            this.action = action;
            this.parameters = parameters;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, action, parameters, listener);
        }
    }

    /**
     * Both builders here ignore the session they are given, unlike the Facebook SDK, whose
     * builders throw if the session is null or not open.
     */
    public static class RequestsDialogBuilder extends Builder {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, "apprequests", parameters);
        }
    }

    public static class FeedDialogBuilder extends Builder {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, "feed", parameters);
        }
    }
}
