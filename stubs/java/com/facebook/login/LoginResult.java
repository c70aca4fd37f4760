package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK (login), written for this project from its callers; not Meta's code. */
public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
