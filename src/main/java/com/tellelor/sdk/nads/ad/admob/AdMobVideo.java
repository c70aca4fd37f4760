/*
 * Wraps an AdMob RewardedAd as a video adapter. Each loadAd creates a new RewardedAd for the
 * current activity and ad unit. show plays it with a callback that reports opening, closing,
 * failure and earned rewards. The load callback sets ready only when the ad reports itself as
 * loaded, and isReady also needs a stored ad. Errors in loading and showing go to the ad listener.
 */
package com.tellelor.sdk.nads.ad.admob;

import android.support.annotation.NonNull;

import com.common.utils.DLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;
import com.tellelor.sdk.plugin.BaseAgent;

public final class AdMobVideo extends VideoAdAdapter {

    @Override
    public String getName() {
        return "admob";
    }

    private RewardedAd rewardedAd;

    @Override
    public boolean isReady() {
        return rewardedAd != null && ready;
    }

    @Override
    public void loadAd() {
        try {
            rewardedAd = new RewardedAd(BaseAgent.currentActivity, adData.adId);
            adsListener.onAdStartLoad(adData);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            // loadCallback is a field, so the same instance serves every load, and its isLoaded
            // check reads whichever rewardedAd was created last.
            rewardedAd.loadAd(adRequest, loadCallback);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            if (rewardedAd != null) {
                adData.page = page;
                rewardedAd.show(BaseAgent.currentActivity, rewardCallback);
                DLog.d("AdmobVideo start [show] " + isReady());
            } else {
                if (DLog.isDebug()) DLog.d("AdmobVideo [show] video is null " + isReady());
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!", e);
        } finally {
            // finally clears ready whether show succeeded, threw, or had no ad, so each loaded ad
            // is offered at most once.
            ready = false;
        }
    }

    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, String.valueOf(errorCode), null);
        }

        @Override
        public void onRewardedAdLoaded() {
            if (rewardedAd.isLoaded()) {
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                ready = false;
                // A loaded callback whose ad is not loaded is reported as not found only in debug
                // builds; otherwise the load ends with ready false and no event.
                if (DLog.isDebug()) adsListener.onAdNoFound(adData);
            }
            loading = false;
        }
    };

    RewardedAdCallback rewardCallback = new RewardedAdCallback() {

        @Override
        public void onRewardedAdClosed() {
            ready = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            ready = false;
            // A failed show also resets loading, as a failed load does.
            loading = false;
            adsListener.onAdError(adData, String.valueOf(errorCode), null);
        }

        @Override
        public void onRewardedAdOpened() {
            ready = false;
            adsListener.onAdShow(adData);
            if (DLog.isDebug()) DLog.d("AdmobVideo onRewardedAdOpened ---------");
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // Each earned reward is forwarded with no further condition.
            adsListener.onRewarded(adData);
        }
    };
}
