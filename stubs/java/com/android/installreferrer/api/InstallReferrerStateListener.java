package com.android.installreferrer.api;

/** Stand-in for the Play Install Referrer library, written for this project from its callers; not Google's code. */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
