/*
 * Loads and shows an InMobi interstitial for a video slot. loadAd builds the interstitial from the
 * placement in adData.adId and starts loading it. show displays it once the ready flag is set. The
 * shared listener moves the ready and loading flags through the ad's life and forwards events to
 * adsListener. A reward is forwarded only when needRewarded is set.
 */
package com.tellelor.sdk.nads.ad.inmobi;

import com.common.utils.DLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;
import com.tellelor.sdk.plugin.BaseAgent;

import java.util.Map;

public class InMoBiAdVideo extends VideoAdAdapter {
    private final String TAG = "InMoBiAdVideo";
    private InMobiInterstitial interstitialAd;
    private String placementId;

    /**
     * One listener per adapter, passed to every interstitial that loadAd creates.
     */
    private InterstitialAdEventListener eventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            adsListener.onAdClicked(adData);
        }
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdDismissed");
            loading = false;
            ready = false;
            adsListener.onAdClosed(adData);
        }
        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdDisplayFailed");
            loading = false;
            ready = false;
            // No exception object exists for a display failure, so null is passed.
            adsListener.onAdError(adData, TAG + ",error:" + "  on Ad  Show Failed!", null);
        }
        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdDisplayed");
            // ready is not changed here because show has already cleared it.
            adsListener.onAdShow(adData);
        }
        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            ready = false;
            loading = false;
            String error = InMoBiAdSdk.getErrorMsg(inMobiAdRequestStatus);
            adsListener.onAdNoFound(adData);
            if (DLog.isDebug()) DLog.d(TAG + " onAdLoadFailed,error:" + error);
        }
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdLoadSucceeded");
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdReceived");
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onAdWillDisplay");
        }

        @Override
        public void onRequestPayloadCreated(byte[] bytes) {
            if (DLog.isDebug()) DLog.d(TAG + " onRequestPayloadCreated");
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (DLog.isDebug()) DLog.d(TAG + " onRequestPayloadCreationFailed");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            if (DLog.isDebug()) DLog.d(TAG + " onRewardsUnlocked");
            // Reward events are dropped unless this slot asked for a reward.
            if (needRewarded) adsListener.onRewarded(adData);
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            if (DLog.isDebug()) DLog.d(TAG + " onUserLeftApplication");
            loading = false;
            ready = false;
        }
    };

    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the native adapter, this method does not clear the previous interstitial and sends
     * onAdStartLoad even without an activity. With no current activity, an interstitial from an
     * earlier call is loaded again.
     */
    @Override
    public void loadAd() {
        try {
            if (BaseAgent.currentActivity != null) {
                String[] split = adData.adId.split("_");
                if (split.length >= 2) {
                    // The placement is the second underscore-separated part, so "x_12345" gives
                    // 12345. If there is no underscore, the previous placementId is reused. A null
                    // or non-numeric value makes parseLong throw, and the exception is reported
                    // through onAdError.
                    placementId = split[1];
                }
                long lPlacementId = Long.parseLong(placementId);
                interstitialAd = new InMobiInterstitial(BaseAgent.currentActivity, lPlacementId, eventListener);
            }
            adsListener.onAdStartLoad(adData);
            if (interstitialAd != null) {
                // loading is set before load(), so a callback fired during load() can still reset
                // it.
                loading = true;
                interstitialAd.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdVideo start load,error", e);
        }
    }

    /**
     * Does nothing unless a load has succeeded. The page is recorded so callbacks report it. ready
     * is cleared before showing, so a repeat call cannot show the same ad twice.
     */
    @Override
    public void show(String page) {
        try {
            if (ready && interstitialAd != null) {
                adData.page = page;
                ready = false;
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdVideo show video error", e);
        }
    }
}
