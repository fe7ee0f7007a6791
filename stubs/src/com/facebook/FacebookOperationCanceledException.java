package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException (Facebook can't be reached
 * here): a sign-in or dialog that was given up.
 */
public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
