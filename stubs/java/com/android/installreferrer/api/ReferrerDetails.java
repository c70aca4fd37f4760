package com.android.installreferrer.api;

/** Stand-in for the Play Install Referrer library, written for this project from its callers; not Google's code. */
public class ReferrerDetails {
    private final String referrer;

    ReferrerDetails(String referrer) {
        this.referrer = referrer;
    }

    public String getInstallReferrer() {
        return referrer;
    }
}
