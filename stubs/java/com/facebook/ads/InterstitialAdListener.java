/* Stand-in for the Facebook Audience Network SDK's InterstitialAdListener. Not the vendor's code. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
