package com.facebook;

/** Stand-in for the Facebook SDK (login), written for this project from its callers; not Meta's code. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
