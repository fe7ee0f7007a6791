package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK 3.x Session, a sign-in service that can't be reached here. Whoever
 * plays the user (a test, the start example) signs in to Facebook with signInAs(login); opening a
 * session then succeeds at once, without a login screen, and its access token is "fb-" + that
 * login, which the replacement server takes as the Facebook login of the user. With nobody signed
 * in, opening is cancelled.
 */
public class Session {

    private static String signedInLogin;
    private static Session activeSession;

    private final String accessToken;

    public interface StatusCallback {
        void call(Session session, Exception exception);
    }

    private Session(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Plays the user: signs in to Facebook as login, or signs out with null.
     */
    public static void signInAs(String login) {
        signedInLogin = login;
        activeSession = null;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (signedInLogin == null) {
            callback.call(null, new FacebookOperationCanceledException("Nobody is signed in to Facebook"));
        } else {
            activeSession = new Session("fb-" + signedInLogin);
            callback.call(activeSession, null);
        }
    }

    public String getAccessToken() {
        return accessToken;
    }
}
