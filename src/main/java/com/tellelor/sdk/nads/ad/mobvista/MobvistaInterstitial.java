/*
 * Interstitial adapter on Mintegral's interstitial video handler. The handler is created on the
 * first load with the unit id parsed from adData.adId and is reused for every later load. The
 * listener moves the inherited loading and ready flags and forwards events to adsListener. isReady
 * asks the handler itself.
 */
package com.tellelor.sdk.nads.ad.mobvista;

import com.common.utils.DLog;
import com.mintegral.msdk.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.VideoAdListener;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.plugin.AppStart;

public class MobvistaInterstitial extends InterstitialAdAdapter {
    private MTGInterstitialVideoHandler handler;

    private final VideoAdListener listener = new VideoAdListener() {
        @Override
        public void onVideoLoadSuccess(String unitId) {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, errorMsg, null);
        }

        @Override
        public void onAdShow() {
            // Cleared once the ad shows so it is not offered again.
            ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onShowFail(String errorMsg) {
            ready = false;
            adsListener.onAdError(adData, errorMsg, null);
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdClose(boolean isCompleteView, String rewardId) {
            adsListener.onAdClosed(adData);
        }
    };

    @Override
    public String getName() {
        return "mobvista";
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the handler, not the ready flag the listener keeps.
        return handler != null && handler.isReady();
    }

    @Override
    public void loadAd() {
        // checkInit attempts init first, so this error means init is still not possible.
        if (!MobvistaSDK.checkInit()) {
            loading = false;
            adsListener.onAdError(adData, "MobvistaSdk not init", null);
            return;
        }
        try {
            // Created once with the unit id current at the first load; later loads reuse this
            // handler even if adData.adId changes.
            if (handler == null) {
                handler = new MTGInterstitialVideoHandler(AppStart.mApp, MobvistaSDK.getUnitId(adData.adId));
                handler.setVideoAdListener(listener);
            }
            adsListener.onAdStartLoad(adData);
            handler.load();
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData, "MobvistaInterstitial load error!", e);
        }
    }

    @Override
    public void show(String page) {
        super.show(page);
        // With no handler (no successful load attempt yet) show only logs in debug builds and
        // reports nothing.
        if (handler != null) {
            handler.show();
        } else if (DLog.isDebug()) {
            DLog.d("MobvistaInterstitial show, handler is null!");
        }
    }
}
