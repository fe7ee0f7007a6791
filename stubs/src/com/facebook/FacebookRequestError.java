package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x FacebookRequestError (Facebook's Graph API can't be reached
 * here): why a Request failed.
 */
public class FacebookRequestError {

    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
