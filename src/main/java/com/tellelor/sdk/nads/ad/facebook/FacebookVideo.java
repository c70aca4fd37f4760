/*
 * Wraps an Audience Network rewarded video as a VideoAdAdapter. loadAd() configures the SDK and
 * loads a fresh RewardedVideoAd through a single reused listener. The listener sets the inherited
 * ready and loading flags and forwards load, error, click, impression, completion and close events
 * to adsListener. Unlike the interstitial, isReady() decides from the SDK object's state alone and
 * writes the ready flag only when the ad is invalidated. show() clears ready, and onDestroy()
 * destroys and drops the SDK object.
 */
package com.tellelor.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;
import com.tellelor.sdk.plugin.AppStart;

public class FacebookVideo extends VideoAdAdapter {

    /**
     * Built by the first loadAd() and reused for every later request.
     */
    private RewardedVideoAdListener videoListener;

    private RewardedVideoAd rewardedVideoAd = null;

    private RewardedVideoAdListener createVideoListener() {
        return new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, adError.getErrorCode() + " " + adError.getErrorMessage(),null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loading = false;
                // ready is set even when rewardedVideoAd is null, but success is reported only
                // when an instance exists.
                ready = true;
                if (rewardedVideoAd != null) {
                    adsListener.onAdLoadSucceeded(adData);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The impression counts as the show event, and it clears ready once the ad has
                // been seen.
                adsListener.onAdShow(adData);
                ready = false;
            }

            @Override
            public void onRewardedVideoClosed() {
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion always reports the view end. The reward callback also depends on the
                // inherited needRewarded flag.
                adsListener.onAdViewEnd(adData);
                if (needRewarded) {
                    adsListener.onRewarded(adData);
                }
            }
        };
    }


    @Override
    public String getName() {
        return "facebook";
    }

    @Override
    public boolean isReady() {
        // Returns true whenever the SDK object exists, is loaded and is not invalidated, whatever
        // the ready flag says. For example, after show() clears ready, this still returns true
        // while the SDK reports the ad as loaded and valid.
        if (rewardedVideoAd == null) {
            DLog.d("facebook rewardedVideoAd is null！ ready-> false!");
            return false;
        }
        if (!rewardedVideoAd.isAdLoaded()) {
            DLog.d("facebook rewardedVideoAd isAdLoaded is false ready-> false!!");
            return false;
        }
        if (rewardedVideoAd.isAdInvalidated()) {
            // An invalidated ad also clears ready, so the flag agrees with the SDK state.
            ready = false;
            DLog.d("facebook rewardedVideoAd isAdInvalidated() is false ready-> false!!!");
            return false;
        }

        return true;
    }

    @Override
    public void loadAd() {
        try {
            if (videoListener == null) {
                videoListener = createVideoListener();
            }
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
            }

            adsListener.onAdStartLoad(adData);
            // Each load replaces the field with a new instance bound to the current adData.adId.
            rewardedVideoAd = new RewardedVideoAd(AppStart.mApp, adData.adId);
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(videoListener).build());
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void onDestroy() {
        // After this, isReady() returns false and show() does nothing until loadAd() runs again.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void show(String page) {
        try {
            // Readiness is consumed even if no instance exists. The callbacks carry adData with
            // the page that is set just before showing.
            ready = false;
            if (rewardedVideoAd != null) {
                adData.page = page;
                rewardedVideoAd.show(rewardedVideoAd.buildShowAdConfig().build());
                ready =false;
            }
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

}
