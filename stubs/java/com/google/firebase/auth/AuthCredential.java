package com.google.firebase.auth;

/** Stand-in for Firebase Authentication, written for this project from its callers; not Google's code. A provider's token for a sign-in. */
public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
