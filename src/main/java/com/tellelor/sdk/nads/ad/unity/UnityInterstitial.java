/*
 * Interstitial adapter over the shared Unity Ads session. Loading hands initialization to
 * UnityAdSdk, and readiness checks and display use the zone id taken from the ad id. Ready, show,
 * finish and click events come back through UnityAdSdk's listener, not through this class.
 */
package com.tellelor.sdk.nads.ad.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.plugin.BaseAgent;
import com.unity3d.ads.UnityAds;

public class UnityInterstitial extends InterstitialAdAdapter {
    @Override
    public String getName() {
        return "unityads";
    }

    @Override
    @Deprecated
    public boolean isReady() {
        // Returns false in every case; callers must use isReady(String) to get a real answer.
        return false;
    }

    /**
     * The argument is ignored and the zone comes from adData.adId; when the zone is ready, adData
     * is replaced by the config record found for it, if one exists.
     */
    @Override
    public boolean isReady(String adType) {
        boolean isReady = false;
        try {
            String zoneId = UnityAdSdk.getInstance().extractZoneId(adData.adId);
            if (!TextUtils.isEmpty(zoneId)) {
                isReady = UnityAds.isReady(zoneId);
                if (isReady) {
                    AdBase t = UnityAdSdk.getInstance().findAdBase(zoneId);
                    if (t != null) adData = t;
                }
            } else {
                // With no zone id, the SDK's default placement is checked instead.
                isReady = UnityAds.isReady();
            }
        } catch (Exception e) {
            isReady = false;
            DLog.d("Unity interstitial ready Exception!");
        }
        return isReady;
    }

    @Override
    public void loadAd() {
        String zoneId = UnityAdSdk.getInstance().extractZoneId(adData.adId);
        if (DLog.isDebug())
            DLog.d("NGAds_UnityAds_interstitial_loadAd_zoneId: " + zoneId);
        UnityAdSdk.getInstance().init(UnityInterstitial.this, adData, zoneId, adsListener);
        // An ad already cached by the SDK is reported right away; otherwise success arrives later
        // through UnityAdSdk's ready callback.
        if (isReady(adData.adId)) {
            adsListener.onAdLoadSucceeded(adData);
            loading = false;
        }
    }

    @Override
    public void show(String page) {
        try {
            adData.page = page;
            Activity activity = BaseAgent.currentActivity;
            String zoneId = UnityAdSdk.getInstance().extractZoneId(adData.adId);
            if (DLog.isDebug())
                DLog.d("NGAds_UnityAds_interstitial_show_zoneId: " + zoneId);
            if (!TextUtils.isEmpty(zoneId)) {
                // A zone id selects that placement; without one, the SDK's default placement is
                // shown.
                UnityAds.show(activity, zoneId);
            } else {
                UnityAds.show(activity);
            }
        } catch (Exception e) {
            // Exceptions from the SDK call are reported as errors for this ad instead of being
            // thrown.
            adsListener.onAdError(adData, "Unity interstitial show error!", e);
        }
    }
}
