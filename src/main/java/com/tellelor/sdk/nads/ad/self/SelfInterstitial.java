/*
 * Adapts the shared adboost InterstitialAd singleton to InterstitialAdAdapter. The first loadAd
 * fetches the singleton and attaches a listener that forwards load, error, show, close and click
 * events to adsListener. Both isReady variants run that first load themselves if needed. They then
 * answer from the static hasInterstitial check, either with no page or for the given page, rather
 * than from the ready flag. show records the page, requests another load and shows the ad.
 */
package com.tellelor.sdk.nads.ad.self;

import com.common.utils.DLog;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.nads.model.AdsData;

public class SelfInterstitial extends InterstitialAdAdapter {
    private static SelfInterstitial instance;
    private com.tellelor.sdk.adboost.InterstitialAd interstitialAd;

    private SelfInterstitial() {
        adData = new AdsData(getName(), "interstitial");
        adData.adId = getName();
    }

    public static SelfInterstitial getInstance() {
        if (instance == null) {
            instance = new SelfInterstitial();
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        // Calling isReady before any load does the lazy setup and starts a load as a side effect.
        if (interstitialAd == null) {
            loadAd();
        }
        // The answer comes only from hasInterstitial with a null page, so it can be true without
        // any listener callback having fired.
        return com.tellelor.sdk.adboost.InterstitialAd.hasInterstitial(null);
    }

    @Override
    public boolean isReady(String page) {
        if (interstitialAd == null) {
            loadAd();
        }
        return com.tellelor.sdk.adboost.InterstitialAd.hasInterstitial(page);
    }

    @Override
    public void loadAd() {
        // Setup runs once; later loads reuse the singleton and its listener.
        if (interstitialAd == null) {
            adsListener.onAdInit(adData);
            interstitialAd = com.tellelor.sdk.adboost.InterstitialAd.getInstance();
            com.tellelor.sdk.adboost.listener.AdListener listener = createAdListener();
            interstitialAd.setAdListener(listener);
        }
        if (DLog.isDebug()) {
            DLog.d("SelfInterstitial - loadAd()");
        }
        // onAdStartLoad is reported before the load call, the reverse of SelfBanner's order.
        adsListener.onAdStartLoad(adData);
        interstitialAd.loadAd();
    }

    @Override
    public void show(String page) {
        try {
            // show does nothing until loadAd has run at least once.
            if (interstitialAd != null) {
                adData.page = page;
                // A load is requested right before every show.
                interstitialAd.loadAd();
                interstitialAd.show(page);
            }
        } catch (Exception e) {
            // Exceptions are only logged, so adsListener gets no error for a failed show.
            DLog.e(e);
        }
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

    private com.tellelor.sdk.adboost.listener.AdListener createAdListener() {
        com.tellelor.sdk.adboost.listener.AdListener listener = new com.tellelor.sdk.adboost.listener.AdListener() {
            @Override
            public void onAdError(String error) {
                adsListener.onAdError(adData, error, null);
            }

            @Override
            public void onAdLoaded() {
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClosed() {
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdShow() {
                // loading is cleared only here; the loaded and error callbacks leave it unchanged.
                loading = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }
        };
        return listener;
    }
}
