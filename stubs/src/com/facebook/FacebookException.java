package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x FacebookException (Facebook sign-in is a service that can't be
 * reached here): an error of the Facebook stand-in.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
