package com.tellelor.sdk.adboost.listener;

/** The exit dialog's answers: onExit when the user leaves, onNo when the user stays. */
public abstract class ExitListener {
    public abstract void onExit();

    public void onNo() {
    }

    public void onAdLoaded() {
    }

    public void onAdError(String error) {
    }

    public void onAdClicked() {
    }
}
