package com.facebook;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK 3.x Request (Facebook's Graph API can't be reached here): a Graph
 * read, which always fails with an error telling so, reported on the main thread.
 */
public class Request {

    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    private Request(String graphPath, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(graphPath, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new Response(null,
                        new FacebookRequestError("Facebook can't be reached to read " + graphPath)));
            }
        });
    }
}
