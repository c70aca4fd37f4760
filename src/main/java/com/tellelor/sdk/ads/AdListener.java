package com.tellelor.sdk.ads;

import com.tellelor.sdk.ads.model.AdBase;

/** What the mediation tells the app about each network ad; override what you need. */
public class AdListener {
    public void onAdInit(AdBase ad, String adId) {
    }

    public void onAdStartLoad(AdBase ad) {
    }

    public void onAdLoadSucceeded(AdBase ad) {
    }

    public void onAdNoFound(AdBase ad) {
    }

    public void onAdError(AdBase ad, String msg, Exception e) {
    }

    public void onAdView(AdBase ad) {
    }

    public void onAdShow(AdBase ad) {
    }

    public void onAdClicked(AdBase ad) {
    }

    public void onAdViewEnd(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }

    public void onRewarded(AdBase ad) {
    }
}
