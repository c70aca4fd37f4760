/*
 * Rewarded-video adapter built on AppLovin's incentivized interstitial. loadAd initializes the SDK
 * if needed, creates a new interstitial and preloads it; loadListener then sets the inherited
 * ready and loading flags and reports the result. show hands the four other listeners to the SDK.
 * Those listeners forward reward, playback end, display, close and click events to adsListener
 * with this adapter's adData.
 */
package com.tellelor.sdk.nads.ad.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.common.utils.DLog;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;

import java.util.Map;

public class AppLovinVideo extends VideoAdAdapter {

    /**
     * Replaced on every loadAd, so show and isReady always act on the most recently created
     * interstitial.
     */
    private AppLovinIncentivizedInterstitial rewardedAd;

    @Override
    public String getName() {
        return "applovin";
    }

    @Override
    public boolean isReady() {
        // All three must hold: ready is set only by adReceived and is cleared by every show call.
        return ready && rewardedAd != null && rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public void loadAd() {
        try {
            // initAd sets the flag only when init succeeds, so a failed init is attempted again on
            // the next load.
            if (!ApplovinSDK.ApplovinSDKInitialized) {
                ApplovinSDK.initAd();
            }
            rewardedAd = AppLovinIncentivizedInterstitial.create(AppStart.mApp);
            // Reported before preload so the start event comes ahead of the success or error the
            // load listener sends.
            adsListener.onAdStartLoad(adData);
            rewardedAd.preload(loadListener);
        } catch (Exception e) {
            // Mirrors failedToReceiveAd: loading is cleared and the error goes out with the
            // exception attached.
            loading = false;
            adsListener.onAdError(adData, "AppLovinVideo loadAd error!", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // Without an interstitial, SDK readiness or a current activity, nothing is shown and
            // adsListener gets no error; only a debug log is written.
            if (rewardedAd != null && rewardedAd.isAdReadyToDisplay() && BaseAgent.currentActivity != null) {
                // Set before show so the events reported during this display carry the page.
                adData.page = page;
                rewardedAd.show(BaseAgent.currentActivity, rewardListener, playbackListener, displayListener, clickListener);
            } else if (DLog.isDebug()) {
                DLog.d("AppLovinVideo [show] video is not ready");
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "AppLovinVideo show error!", e);
        } finally {
            // Runs whether the ad was shown, skipped or threw, so isReady stays false until the
            // next adReceived.
            ready = false;
        }
    }

    private final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, "errorCode:" + errorCode, null);
        }
    };

    private final AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
            // The reward is forwarded only when the adapter asks for one.
            if (needRewarded) {
                adsListener.onRewarded(adData);
            }
        }

        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
            // Over-quota, rejected and failed-validation outcomes are only logged in debug builds
            // and never reach adsListener.
            if (DLog.isDebug()) DLog.d("AppLovinVideo userOverQuota");
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
            if (DLog.isDebug()) DLog.d("AppLovinVideo userRewardRejected");
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int errorCode) {
            if (DLog.isDebug()) DLog.d("AppLovinVideo validationRequestFailed: " + errorCode);
        }
    };

    private final AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            // Reported for any end of playback, whatever percentViewed or fullyWatched say.
            adsListener.onAdViewEnd(adData);
        }
    };

    private final AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            adsListener.onAdShow(adData);
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            adsListener.onAdClosed(adData);
        }
    };

    private final AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            adsListener.onAdClicked(adData);
        }
    };
}
