/*
 * Bridges the SEN SDK rewarded video to VideoAdAdapter with the same flow as SenPlayIcon. loadAd
 * checks SenSDK.isInitAd, passes SEN a new RewardedAdListener and prepares the mapped placement.
 * The listener turns availability, open, close and failure callbacks into ready and loading flags
 * and adsListener events, and sends error code 509 as no fill. It also forwards the start, click
 * and reward callbacks. isReady queries SEN directly, and show asks SEN to play the placement.
 */
package com.tellelor.sdk.nads.ad.sen;

import com.common.utils.DLog;
import com.sen.sdk.listener.RewardedAdListener;
import com.sen.sdk.model.SENError;
import com.sen.sdk.sen.SEN;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;

/**
 * SEN_视频
 */
public class SenVideo extends VideoAdAdapter {

    private RewardedAdListener createRewardedAdListener() {
        // A new listener is built for every load and handed to SEN's static setter.
        RewardedAdListener rewardedAdListener = new RewardedAdListener() {

            /**
             * 广告加载完毕
             *
             * @param placementId
             * @param available
             * @param senError
             */
            @Override
            public void onRewardedAdAvailabilityChanged(String placementId, boolean available, SENError senError) {
                // loading is cleared on every availability change, whatever the outcome.
                loading = false;
                if (available) {
                    ready = true;
                    adsListener.onAdLoadSucceeded(adData);
                } else {
                    ready = false;
                    if (senError != null) {
                        // Code 509 becomes onAdNoFound; any other error is reported with its text
                        // through onAdError.
                        if (senError.getErrorCode() == 509) {//没有填充
                            adsListener.onAdNoFound(adData);
                        } else {
                            DLog.d("SenVideo_available: -> false!ad: " + senError);
                            adsListener.onAdError(adData, "senError: " + senError, null);
                        }
                    } else {
                        // Unavailable with no error object is only logged, so the caller receives
                        // no callback for this load.
                        DLog.d("SenVideo_available: -> false!ad: " + senError);
                    }
                }
            }

            /**
             * 广告开始播放
             *
             * @param placementId
             */
            @Override
            public void onRewardedAdStarted(String placementId) {
                // Playback start is reported as onAdView, separate from onAdShow, which the opened
                // callback sends.
                adsListener.onAdView(adData);
            }

            /**
             * 广告播放失败
             *
             * @param placementId
             * @param senError
             */
            @Override
            public void onRewardedAdShowFailed(String placementId, SENError senError) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, "senError: " + senError, null);
            }

            /**
             * 被点击
             *
             * @param placementId
             */
            @Override
            public void onRewardedAdClicked(String placementId, String currencyName) {
                adsListener.onAdClicked(adData);
            }

            // End of playback produces no event; the reward and close callbacks carry the rest.
            @Override
            public void onRewardedAdEnded(String placementId) {

            }

            /**
             * 广告被展示
             *
             * @param placementId
             */
            @Override
            public void onRewardedAdOpened(String placementId) {
                // Opening clears readiness, so the same ad is not reported ready again before
                // another load.
                loading = false;
                ready = false;
                adsListener.onAdShow(adData);
            }

            /**
             * 广告被关闭
             *
             * @param placementId
             */
            @Override
            public void onRewardedAdClosed(String placementId) {
                // Closing also clears both flags, in case no open callback came first.
                loading = false;
                ready = false;
                adsListener.onAdClosed(adData);
            }

            /**
             * 发放奖励
             *
             * @param placementId
             * @param rewardType   奖励类型
             * @param rewardAmount 奖励数量
             * @param customId     自定义数据
             */
            @Override
            public void onRewardedAdRewarded(String placementId, String rewardType, String rewardAmount, String customId) {
                // Only adData is forwarded; the reward type, amount and custom id are dropped.
                adsListener.onRewarded(adData);
            }
        };
        return rewardedAdListener;
    }

    @Override
    public void show(String page) {
        adData.page = page;
        try {
            // Unlike SenPlayIcon.show, a null placement id is passed straight to SEN; any
            // exception is only logged.
            SEN.showRewardedAd(SenSDK.getSenPlacementId(adData.adId));
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from SEN for the mapped placement, not from the ready flag.
        String sena_placementId = SenSDK.getSenPlacementId(adData.adId);
        try {
            if (!SEN.isRewardedAdAvailable(sena_placementId)) {
                DLog.d("SenVideo_isRewardedAdAvailable -> false!");
                return false;
            }
        } catch (Exception e) {
            // If the SEN check throws, the exception is logged and the method falls through to
            // return true.
            DLog.e(e);
        }

        return true;
    }

    @Override
    public void loadAd() {
        // Without SEN initialisation the load fails at once through onAdError and never reaches
        // SEN.
        if (!SenSDK.isInitAd) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, "senError: " + "SenSdk is Uninitialized completion return!!!", null);
            return;
        }
        String sena_placementId = SenSDK.getSenPlacementId(adData.adId);
        try {
            // Start-load is reported before the listener is set and the placement is prepared.
            adsListener.onAdStartLoad(adData);
            SEN.setRewardedAdListener(createRewardedAdListener());
            SEN.prepareRewardedAd(sena_placementId);
        } catch (Exception e) {
            // An exception here clears loading and is logged, with no onAdError sent.
            loading = false;
            DLog.e(e);
        }
    }

    @Override
    public String getName() {
        return "sen";
    }
}
