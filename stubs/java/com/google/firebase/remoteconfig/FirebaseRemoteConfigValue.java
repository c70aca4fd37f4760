package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config, written for this project from its callers; not Google's code. */
public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
