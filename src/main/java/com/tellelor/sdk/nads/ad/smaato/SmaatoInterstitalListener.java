/*
 * Relays Smaato interstitial events to the owning SmaatoInterstital. A successful load stores the
 * delivered InterstitialAd on it and marks it ready. Request errors, ad errors and TTL expiry
 * clear ready and loading and report onAdError. Opening the ad clears ready and reports a show.
 * Close and click are forwarded as they are, and impressions are only logged.
 */
package com.tellelor.sdk.nads.ad.smaato;

import com.common.utils.DLog;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

class SmaatoInterstitalListener implements EventListener {
    final SmaatoInterstital outer;

    SmaatoInterstitalListener(SmaatoInterstital smaatoInterstital) {
        outer = smaatoInterstital;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The ad is stored before ready is set and the listener is called, so code reacting to
        // onAdLoadSucceeded already finds the ad on the outer object.
        outer.interstitialAd = interstitialAd;
        outer.ready = true;
        outer.loading = false;
        outer.adsListener.onAdLoadSucceeded(outer.getAdData());
    }

    @Override
    public void onAdFailedToLoad(InterstitialRequestError interstitialRequestError) {
        outer.ready = false;
        outer.loading = false;
        outer.adsListener.onAdError(outer.getAdData(), interstitialRequestError.getInterstitialError().toString(),null);
    }

    @Override
    public void onAdError(InterstitialAd interstitialAd, InterstitialError interstitialError) {
        outer.ready = false;
        outer.loading = false;
        outer.adsListener.onAdError(outer.getAdData(), interstitialError.toString(),null);
    }

    @Override
    public void onAdOpened(InterstitialAd interstitialAd) {
        // Opening uses up this ad, so ready stays false until a later onAdLoaded sets it again.
        outer.ready = false;
        outer.loading = false;
        outer.adsListener.onAdShow(outer.getAdData());
    }

    @Override
    public void onAdClosed(InterstitialAd interstitialAd) {
        outer.adsListener.onAdClosed(outer.getAdData());
    }

    @Override
    public void onAdClicked(InterstitialAd interstitialAd) {
        outer.adsListener.onAdClicked(outer.getAdData());
    }

    @Override
    public void onAdImpression(InterstitialAd interstitialAd) {
        DLog.d("SmaatoInterstital is onAdImpression!");
    }

    @Override
    public void onAdTTLExpired(InterstitialAd interstitialAd) {
        outer.ready = false;
        outer.loading = false;
        outer.adsListener.onAdError(outer.getAdData(),  "SmaatoInterstital onAdTTLExpired is A Creative resource\u2018 s TTL expired.",null);
    }
}
