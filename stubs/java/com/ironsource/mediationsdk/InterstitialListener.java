/* Stand-in for ironSource's interstitial listener, designed for the project's IronSourceInterstitial.
   Not the vendor's code. */
package com.ironsource.mediationsdk;

public interface InterstitialListener {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(IronSourceError error);

    void onInterstitialAdOpened();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdClicked();

    void onInterstitialAdClosed();
}
