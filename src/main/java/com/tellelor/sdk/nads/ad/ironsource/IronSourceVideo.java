/*
 * Rewarded-video adapter over ironSource's static rewarded-video API. loadAd makes sure the SDK is
 * initialized, then registers this adapter's listener and asks ironSource to load. show registers
 * the listener again and shows the placement parsed from adData.adId. The listener moves the
 * inherited loading and ready flags and forwards events to adsListener. Rewards are passed on only
 * when needRewarded is set.
 */
package com.tellelor.sdk.nads.ad.ironsource;

import com.common.utils.DLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceError;
import com.ironsource.mediationsdk.RewardedVideoListener;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;

public class IronSourceVideo extends VideoAdAdapter {

    // ironSource keeps one rewarded video for all placements: the adapter that loads or shows takes the listener
    private final RewardedVideoListener listener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdReady() {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onRewardedVideoAdLoadFailed(IronSourceError error) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, String.valueOf(error), null);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // Cleared once the video opens, so the same load is not treated as ready again.
            ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            ready = false;
            adsListener.onAdError(adData, String.valueOf(error), null);
        }

        @Override
        public void onRewardedVideoAdClicked(String placementName) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onRewardedVideoAdRewarded(String placementName) {
            // The reward event is dropped when this adapter is not asked to reward.
            if (needRewarded) {
                adsListener.onRewarded(adData);
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            adsListener.onAdClosed(adData);
        }
    };

    @Override
    public String getName() {
        return "ironsrc";
    }

    @Override
    public boolean isReady() {
        // Readiness here comes only from ironSource's availability check; the ready flag the
        // listener keeps is not consulted.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void loadAd() {
        if (!IronSourceSDK.ironSourceInitialized) IronSourceSDK.initAd();
        // initAd may leave the flag false (no app key or no activity), so the load stops with an
        // error instead of calling ironSource.
        if (!IronSourceSDK.ironSourceInitialized) {
            loading = false;
            adsListener.onAdError(adData, "IronSourceSdk not init", null);
            return;
        }
        try {
            adsListener.onAdStartLoad(adData);
            // Set before loading so this load's callbacks update this adapter.
            IronSource.setRewardedVideoListener(listener);
            IronSource.loadRewardedVideo();
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData, "IronSourceVideo load error!", e);
        }
    }

    @Override
    public void show(String page) {
        super.show(page);
        // For example, "key_bonus" gives "bonus"; an id without an underscore gives null.
        String placement = IronSourceSDK.extractPlacement(adData.adId);
        if (DLog.isDebug()) DLog.d("NGAds_IronSource_video_show_placement: " + placement);
        try {
            IronSource.setRewardedVideoListener(listener);
            IronSource.showRewardedVideo(placement);
        } catch (Exception e) {
            adsListener.onAdError(adData, "IronSourceVideo show error!", e);
        }
    }
}
