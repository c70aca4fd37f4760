/*
 * Adapts the zenratra FineSdk interstitial to InterstitialAdAdapter. loadAd starts SDK
 * initialisation when needed, reports the start, asks the singleton FineSdk to load with the
 * shared loadListener and registers a new interstitial listener. isReady asks FineSdk directly
 * instead of reading the ready flag. Show, close, click and failure callbacks map onto adsListener
 * and reset the flags.
 */
package com.tellelor.sdk.nads.ad.zenratra;

import com.common.utils.DLog;
import com.zenratra.ads.AdError;
import com.zenratra.ads.AdLoadListener;
import com.zenratra.ads.FineSdk;
import com.zenratra.ads.InterstitialAdListener;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;

public class ZenraTraInterstital extends InterstitialAdAdapter {

    @Override
    public String getName() {
        return "zenratra";
    }

    @Override
    public boolean isReady() {
        // Readiness comes from FineSdk.hasAd(), so the ready flag that loadListener sets does not
        // affect this answer.
        return FineSdk.getInstance().hasAd();
    }

    @Override
    public void loadAd() {
        if (!ZenraTraSDK.initLoading) {
            ZenraTraSDK.initAd();
        }
        adsListener.onAdStartLoad(adData);
        FineSdk.getInstance().loadAd(loadListener);
        // The show listener is registered after the load request and replaced on every loadAd
        // call.
        FineSdk.getInstance().setInterstitialAdListener(createInterstitialListener());
    }

    @Override
    public void show(String page) {
        super.show(page);
        FineSdk.getInstance().showInterstitial();
    }

    /**
     * One instance per adapter is reused for every load; load errors are reported through
     * onAdError with the SDK's message.
     */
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

    private InterstitialAdListener createInterstitialListener() {
        InterstitialAdListener listener = new InterstitialAdListener() {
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
                loading = false;
                ready = false;
                adsListener.onAdError(adData, adError.errMsg, null);
            }

            @Override
            public void onAdShowSuccess() {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdSkip() {
                // A skip clears the flags and is only logged; adsListener receives no event.
                loading = false;
                ready = false;
                DLog.d("ZenraTraInterstital onAdSkip !!");
            }
        };
        return listener;
    }
}
