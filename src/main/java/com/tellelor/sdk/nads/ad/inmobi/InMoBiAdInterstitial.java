/*
 * Wraps InMobi's interstitial as an InterstitialAdAdapter. loadAd initialises the SDK if needed,
 * parses the placement id from the second "_"-separated part of adId, then creates an
 * InMobiInterstitial with a new listener and loads it. The listener keeps the ready and loading
 * flags and forwards events to adsListener. show plays the ad at most once per successful load,
 * because it clears ready before calling into InMobi.
 */
package com.tellelor.sdk.nads.ad.inmobi;

import com.common.utils.DLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.plugin.BaseAgent;

import java.util.Map;

public class InMoBiAdInterstitial extends InterstitialAdAdapter {
    private final String logTag = "InMoBiAdInterstitial";
    private InMobiInterstitial interstitial;

    private String placementId;

    /**
     * Called on each loadAd that builds an interstitial, so every new InMobiInterstitial gets its
     * own listener object; all of them write the same adapter fields.
     */
    private InterstitialAdEventListener createInterstitialListener() {

        InterstitialAdEventListener listener = new InterstitialAdEventListener() {

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitialInstance, Map<Object, Object> params) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitialInstance) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onAdDismissed");
                // Dismissal drops both flags, so isReady stays false until another loadAd
                // succeeds.
                loading = false;
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitialInstance) {
                if (DLog.isDebug())
                    DLog.d(logTag + ",error:" + ("  on Ad  Show Failed!"));
                loading = false;
                ready = false;
                // Show failures are reported as errors with no exception object, while load
                // failures go to onAdNoFound.
                adsListener.onAdError(adData, logTag + ",error:" + "  on Ad  Show Failed!", null);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitialInstance) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onAdDisplayed");
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitialInstance, InMobiAdRequestStatus inMobiAdRequestStatus) {
                String error = InMoBiAdSdk.getErrorMsg(inMobiAdRequestStatus);
                ready = false;
                loading = false;
                adsListener.onAdNoFound(adData);
                DLog.d(logTag + " onAdLoadFailed,error:" + error);
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitialInstance) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onAdLoadSucceeded");
                // show checks the ready flag set here before calling interstitial.show().
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitialInstance) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onAdReceived");
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitialInstance) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onAdWillDisplay");
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onRequestPayloadCreationFailed");
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitialInstance, Map<Object, Object> params) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onRewardsUnlocked");
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitialInstance) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onUserLeftApplication");
                // Leaving the app only resets the flags; no adsListener event is sent.
                loading = false;
                ready = false;
            }
        };

        return listener;
    }

    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            // Without a current activity no new interstitial is built, so the block below reloads
            // whatever instance an earlier call left, or does nothing if there is none.
            if (BaseAgent.currentActivity != null) {
                if (!InMoBiAdSdk.init) {
                    InMoBiAdSdk.initAd();
                }
                String[] split = adData.adId.split("_");
                if (split.length >= 2) {
                    placementId = split[1];
                }
                // A missing or non-numeric placement id makes parseLong throw, and the catch
                // reports it through onAdError instead of letting it propagate.
                long lPlacementId = Long.parseLong(placementId);
                interstitial = new InMobiInterstitial(BaseAgent.currentActivity, lPlacementId, createInterstitialListener());
            }
            if (interstitial != null) {
                // loading is raised before load() so that a callback fired during load() is not
                // overwritten afterwards.
                loading = true;
                interstitial.load();
                adsListener.onAdStartLoad(adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, (logTag + " start load error"), e);
        }
    }


    @Override
    public void show(String page) {
        try {
            // Nothing happens when no ad is loaded. ready is cleared before show() so a second
            // call cannot show the same ad, and the page name is recorded on adData.
            if (ready && interstitial != null) {

                adData.page = page;
                ready = false;
                interstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, (logTag + " error"), e);
        }
    }

}
