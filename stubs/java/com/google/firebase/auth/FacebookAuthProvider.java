package com.google.firebase.auth;

/** Stand-in for Firebase Authentication, written for this project from its callers; not Google's code. */
public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
