package com.google.firebase.auth;

/** Stand-in for Firebase Authentication, written for this project from its callers; not Google's code. */
public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
