/*
 * Interstitial adapter for Vungle. It turns the configured ad id into a placement id, loads
 * through Vungle.loadAd and plays through Vungle.playAd. Results come back through two callbacks
 * built once per adapter. Those callbacks keep the loading and ready flags current and send load,
 * show, click, close and error events to adsListener, using the AdBase that VungleSDK.findAdBase
 * returns for the callback's placement. Any load or play error coded as not-initialized starts
 * VungleSDK.initAd(), so a later load can succeed.
 */
package com.tellelor.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInterstitial extends InterstitialAdAdapter {
    /**
     * Passed to every playAd call; it reports start, end and play errors for this adapter.
     */
    protected final PlayAdCallback playCallback;
    private final LoadAdCallback loadCallback;


    public VungleInterstitial() {
        // The callbacks are created in the constructor so that every load and play of this adapter
        // shares them and updates the same flags.
        loadCallback = new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                loading = false;
                // Marks a loaded ad as ready; a start, an end or an error clears it again.
                ready = true;
                AdBase t = VungleSDK.findAdBase("interstitial", placementId);
                adsListener.onAdLoadSucceeded(t);
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                if (throwable != null && throwable instanceof VungleException) {
                    VungleException vungleException = (VungleException) throwable;
                    // A not-initialized error starts SDK initialization, so the next load can
                    // succeed; this load still fails below.
                    if (vungleException.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                        VungleSDK.initAd();
                    }
                }
                loading = false;
                ready = false;
                AdBase t = VungleSDK.findAdBase("interstitial", placementId);
                adsListener.onAdError(t, throwable.getLocalizedMessage(), null);
            }
        };
        playCallback = new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                // A started ad is used up, so it is no longer ready.
                ready = false;
                AdBase t = VungleSDK.findAdBase("interstitial", placementId);
                adsListener.onAdShow(t);
            }

            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                ready = false;
                AdBase t = VungleSDK.findAdBase("interstitial", placementId);
                // A click on the call to action is reported before the close event.
                if (isCTAClicked) adsListener.onAdClicked(t);
                adsListener.onAdClosed(t);
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                if (throwable != null && throwable instanceof VungleException) {
                    VungleException vungleException = (VungleException) throwable;
                    if (vungleException.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                        VungleSDK.initAd();
                    }
                }
                // A failed play also uses up the ad, so it is not retried as ready.
                ready = false;
                AdBase t = VungleSDK.findAdBase("interstitial", placementId);
                adsListener.onAdError(t, throwable.getLocalizedMessage(), null);
            }
        };
    }

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    @Deprecated
    public boolean isReady() {
        return false;
    }

    /**
     * Unlike the Unity adapters, the argument itself is parsed as the ad id to find the placement;
     * when it can play, adData is replaced by the matching config record.
     */
    @Override
    public boolean isReady(String adType) {
        boolean isReady = false;
        try {
            String placement = VungleSDK.extractPlacementId(adType);
            if (!TextUtils.isEmpty(placement)) {
                isReady = Vungle.canPlayAd(placement);
                if (isReady) {
                    AdBase t = VungleSDK.findAdBase("interstitial", placement);
                    if (t != null) adData = t;
                }
            } else {
                if (DLog.isDebug())
                    DLog.d("Vungle interstitial show error, placementId is null");
            }
        } catch (Exception e) {
            isReady = false;
            DLog.d("Vungle interstitial ready Exception!");
        }

        return isReady;
    }

    @Override
    public void loadAd() {
        // With no config there is nothing to load, so loading is cleared with no listener event.
        if (adData == null) {
            loading = false;
            return;
        }
        // When the SDK is not initialized, the error is reported first and then initialization is
        // started; the load is not retried automatically.
        if (!Vungle.isInitialized()) {
            if (DLog.isDebug())
                DLog.d("VungleInterstitial", "load ad", "vungle", "all", "", "not init");
            loading = false;
            adsListener.onAdError(adData, "VungleSdk not init", null);
            VungleSDK.initAd();
            return;
        }

        String placement = VungleSDK.extractPlacementId(adData.adId);
        if (DLog.isDebug())
            DLog.d("NGAds_Vungle_interstitial_loadAd_placementId: " + placement);
        if (!TextUtils.isEmpty(placement)) {
            // Loading and onAdStartLoad are set before Vungle.loadAd, so they come before any
            // result from loadCallback.
            loading = true;
            adsListener.onAdStartLoad(adData);
            Vungle.loadAd(placement, loadCallback);
        } else {
            loading = false;
            adsListener.onAdError(adData, "Vungle interstitial AdStartLoad error, placementId is null", null);
        }
    }

    @Override
    public void show(String page) {
        // A new default AdConfig is used on each show.
        AdConfig adConfig = new AdConfig();
        String placement = VungleSDK.extractPlacementId(adData.adId);
        if (DLog.isDebug())
            DLog.d("NGAds_Vungle_interstitial_show_placementId: " + placement);
        if (!TextUtils.isEmpty(placement)) {
            try {
                Vungle.playAd(placement, adConfig, playCallback);
            } catch (Exception e) {
                // A playAd exception is only logged; no error reaches the listener on this path.
                DLog.e(e);
            }
        } else {
            adsListener.onAdError(adData, "Vungle interstitial show error, placementId is null", null);
        }
    }


}
