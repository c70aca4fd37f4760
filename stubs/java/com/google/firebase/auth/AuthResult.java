package com.google.firebase.auth;

/** Stand-in for Firebase Authentication, written for this project from its callers; not Google's code. */
public interface AuthResult {
    FirebaseUser getUser();
}
