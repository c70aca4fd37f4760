/*
 * Interstitial adapter over ironSource's static interstitial API. loadAd makes sure the SDK is
 * initialized, then registers this adapter's listener and asks ironSource to load. show registers
 * the listener again and shows the placement parsed from adData.adId. The listener moves the
 * inherited loading and ready flags and forwards each event to adsListener. isReady needs both the
 * local flag and ironSource's own readiness.
 */
package com.tellelor.sdk.nads.ad.ironsource;

import com.common.utils.DLog;
import com.ironsource.mediationsdk.InterstitialListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceError;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;

public class IronSourceInterstitial extends InterstitialAdAdapter {

    // ironSource keeps one interstitial for all placements: the adapter that loads or shows takes the listener
    private final InterstitialListener listener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, String.valueOf(error), null);
        }

        @Override
        public void onInterstitialAdOpened() {
            // Cleared as soon as the ad opens, so isReady turns false during display.
            ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            ready = false;
            adsListener.onAdError(adData, String.valueOf(error), null);
        }

        @Override
        public void onInterstitialAdClicked() {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onInterstitialAdClosed() {
            adsListener.onAdClosed(adData);
        }
    };

    @Override
    public String getName() {
        return "ironsrc";
    }

    @Override
    public boolean isReady() {
        return ready && IronSource.isInterstitialReady();
    }

    @Override
    public void loadAd() {
        // initAd can return without setting the flag when the app key or the activity is missing,
        // so the flag is checked a second time.
        if (!IronSourceSDK.ironSourceInitialized) IronSourceSDK.initAd();
        if (!IronSourceSDK.ironSourceInitialized) {
            loading = false;
            // Reported as an error so the caller sees the failed load instead of waiting for a
            // callback.
            adsListener.onAdError(adData, "IronSourceSdk not init", null);
            return;
        }
        try {
            adsListener.onAdStartLoad(adData);
            // Registered before the load so this load's callbacks reach this adapter's flags and
            // adData.
            IronSource.setInterstitialListener(listener);
            IronSource.loadInterstitial();
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData, "IronSourceInterstitial load error!", e);
        }
    }

    @Override
    public void show(String page) {
        super.show(page);
        // For example, "key_main" gives "main"; an id without an underscore gives null.
        String placement = IronSourceSDK.extractPlacement(adData.adId);
        if (DLog.isDebug()) DLog.d("NGAds_IronSource_interstitial_show_placement: " + placement);
        try {
            IronSource.setInterstitialListener(listener);
            IronSource.showInterstitial(placement);
        } catch (Exception e) {
            adsListener.onAdError(adData, "IronSourceInterstitial show error!", e);
        }
    }
}
