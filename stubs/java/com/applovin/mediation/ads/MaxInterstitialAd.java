/* Stand-in for the AppLovin MAX SDK's MaxInterstitialAd: see FullscreenAd. Not the vendor's code. */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd<MaxAdListener> {
    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId);
    }
}
