/*
 * Adapts the FineSdk rewarded video to VideoAdAdapter, following the same path as the zenratra
 * interstitial. loadAd triggers SDK initialisation if needed, reports the start, requests a load
 * through the shared loadListener and registers a new reward listener. isReady asks
 * FineSdk.hasAd(), and show plays the video after the base class's show. Reward, click, show and
 * close callbacks become adsListener events.
 */
package com.tellelor.sdk.nads.ad.zenratra;

import com.common.utils.DLog;
import com.zenratra.ads.AdError;
import com.zenratra.ads.AdLoadListener;
import com.zenratra.ads.FineSdk;
import com.zenratra.ads.RewardVideoAdListener;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;

public class ZenraTraVideo extends VideoAdAdapter {

    @Override
    public String getName() {
        return "zenratra";
    }

    @Override
    public boolean isReady() {
        // This is the same hasAd() call the interstitial adapter uses, and it does not depend on
        // the ready flag.
        return FineSdk.getInstance().hasAd();
    }

    @Override
    public void loadAd() {
        if (!ZenraTraSDK.initLoading) {
            ZenraTraSDK.initAd();
        }
        adsListener.onAdStartLoad(adData);
        FineSdk.getInstance().loadAd(loadListener);
        FineSdk.getInstance().setRewardVideoAdListener(createRewardVideoListener());
    }

    @Override
    public void show(String page) {
        super.show(page);
        // super.show runs first, then FineSdk plays the video.
        FineSdk.getInstance().showVideo();
    }

    private AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void loadError(AdError adError) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, adError.errMsg, null);
        }

        @Override
        public void loadSuccess() {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }
    };

    private RewardVideoAdListener createRewardVideoListener() {
        RewardVideoAdListener listener = new RewardVideoAdListener() {

            @Override
            public void onAdAwardFailed(AdError adError) {
                // A failed award clears the flags and is only logged; neither onRewarded nor an
                // error event is sent.
                loading = false;
                ready = false;
                DLog.d("ZenraTraVideo  is onRewarded adError: " + adError.errCode + " " + adError.errMsg);
            }

            @Override
            public void onAdAwardSuccess() {
                // This callback is the only place that sends onRewarded.
                adsListener.onRewarded(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdColsed() {
                loading = false;
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdShowEnd() {
                adsListener.onAdViewEnd(adData);
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                // Show failures carry no exception, just the SDK's error message.
                loading = false;
                ready = false;
                adsListener.onAdError(adData, adError.errMsg, null);
            }

            @Override
            public void onAdShowSuccess() {
                adsListener.onAdShow(adData);
            }

        };
        return listener;
    }
}
