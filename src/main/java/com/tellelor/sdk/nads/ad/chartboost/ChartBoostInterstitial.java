/*
 * Adapts Chartboost interstitials to the framework's InterstitialAdAdapter through one shared
 * instance. loadAd derives the placement from the ad id. If Chartboost already holds a cached
 * interstitial, it reports success at once. Otherwise it asks Chartboost to cache one and leaves
 * the outcome to the delegate in ChartBoostSdk, which sets ready and loading and notifies the
 * listener. show reuses the placement stored by the last loadAd.
 */
package com.tellelor.sdk.nads.ad.chartboost;

import com.chartboost.sdk.Chartboost;
import com.common.utils.DLog;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;

public class ChartBoostInterstitial extends InterstitialAdAdapter {
    private static final ChartBoostInterstitial instance = new ChartBoostInterstitial();
    private final String logTag = "ChartBoostInterstitial";

    public static ChartBoostInterstitial getInstance() {
        return instance;
    }

    /**
     * Set by each loadAd and read by show; because the instance is a singleton, a later load for
     * another ad id replaces it.
     */
    private String  placement;

    @Override
    public String getName() {
        return "chartboost";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        placement = ChartBoostSdk.getPlacement(adData.adId);
        adsListener.onAdStartLoad(adData);
        try {
            if (Chartboost.hasInterstitial(placement)) {
                if(DLog.isDebug()) DLog.d(logTag + " loadAd->hasInterstitial" + Chartboost.hasInterstitial(placement));

                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                // No listener result here: didCacheInterstitial or didFailToLoadInterstitial in
                // ChartBoostSdk finishes this load.
                Chartboost.cacheInterstitial(placement);
            }
        } catch (Exception e) {
            DLog.e(e);
            ready = false;
            adsListener.onAdError(adData,logTag+" start load error",e);
        }
    }

    @Override
    public void show(String page) {
        if (DLog.isDebug()) DLog.d(logTag + " show , isReady:" + ready);
        try {
            if (ready) {
                // Cleared before showing so a repeated show does nothing until the next load; when
                // ready is already false the call returns without any callback.
                this.ready = false;
                loading = false;
                adData.page = page;
                if (Chartboost.hasInterstitial(placement)) {
                    Chartboost.showInterstitial(placement);
                } else {
                    adsListener.onAdError(adData, logTag + " show error: no interstitial", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ready = false;
            adsListener.onAdError(adData,logTag + " show error", e);
        }
    }

}
