/*
 * Adapts Chartboost rewarded videos to VideoAdAdapter through one shared instance, in the same way
 * as the interstitial adapter. loadAd reports success at once when a video is already cached.
 * Otherwise it calls cacheRewardedVideo and lets ChartBoostSdk's delegate set ready and loading
 * and notify the listener. show reuses the placement stored by the last loadAd, and the show,
 * reward and close events come from that delegate.
 */
package com.tellelor.sdk.nads.ad.chartboost;

import com.chartboost.sdk.Chartboost;
import com.common.utils.DLog;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;

public class ChartBoostVideo extends VideoAdAdapter {
    private static final ChartBoostVideo instance = new ChartBoostVideo();
    private final String logTag = "ChartBoostVideo";

    public static ChartBoostVideo getInstance() {
        return instance;
    }

    /**
     * Overwritten by every loadAd, since all video ad ids share this singleton.
     */
    private String        placement;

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

            if (Chartboost.hasRewardedVideo(placement)) {
                if (DLog.isDebug())
                    DLog.d(logTag + " loadAd-> hasRewardedVideo:" + Chartboost.hasRewardedVideo(placement));

                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                // The load result arrives later through didCacheRewardedVideo or
                // didFailToLoadRewardedVideo.
                Chartboost.cacheRewardedVideo(placement);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ready = false;
            adsListener.onAdError(adData,logTag + " start load error", e);
        }
    }

    @Override
    public void show(String page) {
        if(DLog.isDebug()) DLog.d(logTag + " showVideo:" + ready);
        try {
            if (ready) {
                // Cleared first so repeated show calls do nothing until the next load; when ready
                // is false the call returns without any listener callback.
                this.ready = false;
                loading = false;
                adData.page = page;

                if (Chartboost.hasRewardedVideo(placement)) {
                    Chartboost.showRewardedVideo(placement);
                } else {
                    adsListener.onAdError(adData, logTag + " show error: no rewarded video", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ready = false;
            adsListener.onAdError(adData, logTag + " show error", e);
        }

    }
}
