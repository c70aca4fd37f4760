package com.facebook;

/** Stand-in for the Facebook SDK (login), written for this project from its callers; not Meta's code. */
public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
