package com.tellelor.sdk.adboost.listener;

/** What a self-promotion ad tells the app; override what you need. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdError(String error) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdShow() {
    }
}
