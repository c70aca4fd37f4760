/*
 * Loads and shows an AdMob rewarded video for the "a4g" network. loadAd creates a new RewardedAd
 * for the current activity and loads it with loadCallback, which sets ready and loading. show
 * passes rewardCallback, which reports show, close, reward and show failures to adsListener.
 * isReady is true only while a RewardedAd exists and the last load succeeded and has not been
 * shown.
 */
package com.tellelor.sdk.nads.ad.a4g;

import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.DLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;
import com.tellelor.sdk.nads.ad.admob.AdMobSDK;
import com.tellelor.sdk.nads.ad.admob.AdRequestHelper;

public class A4GVideo extends VideoAdAdapter {

    RewardedAd rewardedAd;

    public A4GVideo() {}

    /**
     * Built once per instance and reused for every load; it reads rewardedAd, which loadAd assigns
     * before starting the request.
     */
    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // A load callback without a loaded ad is treated as no fill, and onAdNoFound is sent
            // only in debug builds.
            if (rewardedAd.isLoaded()) {
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                ready = false;
                if (DLog.isDebug()){
                    adsListener.onAdNoFound(adData);
                }
            }
            loading = false;
        }

        @Override
        public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, String.valueOf(loadAdError.getCode()) + " message: " + loadAdError.getMessage(), null);
        }
    };

    RewardedAdCallback rewardCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            ready = false;
            adsListener.onAdShow(adData);
            if (DLog.isDebug()) {
                DLog.d("A4GVideo onRewardedAdOpened!");
            }
        }

        @Override
        public void onRewardedAdClosed() {
            ready = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            // The reward is reported separately from close, so a closed video without this call
            // earned nothing.
            adsListener.onRewarded(adData);
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
            ready = false;
            // A failed show also resets loading and reports through the same error path as a
            // failed load.
            loading = false;
            adsListener.onAdError(adData, String.valueOf(adError.getCode()) + " message: " + adError.getMessage(), null);
        }
    };


    @Override
    public void loadAd() {
        try {
            if(!AdMobSDK.isAdmobSDKInit) {
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            // The ad is created for the current activity rather than the application, unlike the
            // banner and interstitial.
            rewardedAd = new RewardedAd(BaseAgent.currentActivity, adData.adId);
            adsListener.onAdStartLoad(adData);
            AdRequest request = AdRequestHelper.getAdRequest();
            rewardedAd.loadAd(request, loadCallback);
        }catch (Exception e){
            e.printStackTrace();
            DLog.e("A4GVideo loadAd is Exception",e);
            // Only this adapter reports a thrown load exception to the listener, passing the
            // exception along.
            loading = false;
            adsListener.onAdError(adData, "A4GVideo loadAd is Exception", e);
        }
    }


    @Override
    public void show(String page) {
        try {
            if (rewardedAd != null) {
                adData.page = page;
                rewardedAd.show(BaseAgent.currentActivity, rewardCallback);
                DLog.d("A4GVideo start [show] "+ isReady());
            } else {
                if (DLog.isDebug()){
                    DLog.d("A4GVideo [show] video is null "+ isReady());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DLog.e("A4GVideo show is Exception",e);
        }finally {
            // Runs whether the ad was null, shown or threw, so one load allows at most one show
            // attempt.
            ready = false;
        }
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && ready;
    }

    @Override
    public String getName() {
        return "a4g";
    }

}
