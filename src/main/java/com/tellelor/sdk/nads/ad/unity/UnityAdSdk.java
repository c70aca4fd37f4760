/*
 * Shares one Unity Ads SDK session between the Unity interstitial and video adapters. Adapters
 * call init(), which starts SDK initialization when no attempt is running and then reports to the
 * caller's listener that loading began. After that, a single nested listener gets every SDK
 * callback for every placement. It maps the placement id back to an AdBase through the config
 * service, asks AdManager for the adapter created for that AdBase, and forwards ready, show,
 * click, finish and reward events to that adapter's listener. The initializing flag and
 * initLoadCount are shared by init() and the callbacks, and the callbacks clear the flag once the
 * SDK reports back.
 */
package com.tellelor.sdk.nads.ad.unity;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.AdAdapter;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;
import com.tellelor.sdk.nads.listener.AdsListener;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.BaseAgent;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdSdk {

    private final String logTag = "NGads_UnityAdSdk ";
    /**
     * Last zone id given to init() or reported ready by the SDK; init() sets it back to null when
     * it gets no adapter or an empty zone.
     */
    private String currentZoneId = null;
    /**
     * Goes true when initUnityAds() starts an attempt and stays true until an SDK callback, an
     * exception or the retry counter clears it; while it is true, later loads skip initialization.
     */
    private boolean initializing = false;
    /**
     * Counts loads that arrive while initializing is true; the reset rule is in initUnityAds().
     */
    private int initLoadCount = 0;
    public static String interstitialZoneID = "interstitial";
    public static String rewardedZoneID = "rewardedVideo";

    /**
     * The one listener passed to UnityAds.initialize(), so events for all placements arrive here
     * whichever adapter started the SDK.
     */
    final private UnityAdsListener unityAdsListener;

    private UnityAdSdk() {
        unityAdsListener = new UnityAdsListener();
    }

    /**
     * Starts the SDK or counts a repeat call, then tells the listener that loading began; an empty
     * game id or a thrown exception ends with onAdError instead of onAdStartLoad.
     */
    private void initUnityAds(AdBase adData, AdsListener adsListener) {
        try {
            if (!initializing) {
                initializing = true;
                // If the SDK is already initialized, initialize is not called again, but the flag
                // is still set and the next SDK callback clears it.
                if (!UnityAds.isInitialized()) {
                    AdConfigService adConfigService = AdConfigService.getInstance();
                    String gameId = adConfigService.unityGameId;
                    if (DLog.isDebug()) DLog.d(logTag + "UnityAds start Init gameId: " + gameId);
                    if (TextUtils.isEmpty(gameId)) {
                        // Returning here skips onAdStartLoad, so the caller sees only the error
                        // for this attempt.
                        adsListener.onAdError(adData, "init unity error, gameId is null", null);
                        return;
                    } else {
                        // The SDK is bound to whichever Activity BaseAgent holds at this moment;
                        // onAdInit is reported as soon as initialize returns, not when an ad is
                        // ready.
                        UnityAds.initialize(BaseAgent.currentActivity, gameId, unityAdsListener);
                        adsListener.onAdInit(adData);
                    }
                } else {
                    if (DLog.isDebug())
                        DLog.d(logTag + "UnityAds.isInitialized: true");
                }
            } else {
                // after several loads while still initializing, allow a new init attempt
                initLoadCount++;
                // Example: three loads during initialization raise the count to 1, 2 and 3; the
                // fourth makes it 4, which clears both the counter and the flag, so the fifth load
                // runs initialization again.
                if (initLoadCount > 3) {
                    initLoadCount = 0;
                    initializing = false;
                }

                if (DLog.isDebug()) DLog.d(logTag + "unity initIng loadCount:" + initLoadCount);
            }
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            // Clearing the flag lets the next load try initialization again after an exception.
            initializing = false;
            adsListener.onAdError(adData, "Unity Init Exception!", e);
        }
    }

    /**
     * The holder class is initialized by the JVM once, on first use, which makes creation lazy and
     * thread-safe.
     */
    public static UnityAdSdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Rebuilds the config key from a zone: "unityads" plus the zone id is hashed and looked up in
     * adDatas_AdIds. Returns null for an empty zone or a key with no entry.
     */
    protected AdBase findAdBase(String zoneId) {
        String adId;
        if (!TextUtils.isEmpty(zoneId)) {
            adId = "unityads" + zoneId;
            AdBase ad = AdConfigService.getInstance().adDatas_AdIds.get(adId.hashCode());
            return ad;
        }
        return null;
    }

    /**
     * Returns the second "_"-separated piece of an ad id; for example "unityads_video" gives
     * "video", and findAdBase then looks up the hash of "unityadsvideo". Ids that are empty or
     * have no "_" give null.
     */
    protected String extractZoneId(String adId) {
        if (TextUtils.isEmpty(adId)) return null;
        String[] ids = adId.split("_");
        if (ids.length >= 2) return ids[1];
        else return null;
    }

    /**
     * A null adapter or an empty zone only clears currentZoneId; initialization is skipped and no
     * listener callback fires.
     */
    public void init(AdAdapter adAdapter, AdBase adBase, String zoneId, AdsListener adsListener) {
        if (adAdapter != null && !TextUtils.isEmpty(zoneId)) {
            this.currentZoneId = zoneId;
            initUnityAds(adBase, adsListener);
        } else {
            this.currentZoneId = null;
        }
    }

    private static class SingletonHolder {
        private static final UnityAdSdk instance = new UnityAdSdk();
    }

    private class UnityAdsListener implements IUnityAdsExtendedListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            // Any callback from the SDK means initialization is over, so every callback that names
            // a placement clears the flag.
            initializing = false;
            currentZoneId = placementId;
            AdBase adData = findAdBase(placementId);
            // Events go only to an adapter that AdManager has already created for this AdBase;
            // with no such adapter they are dropped.
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
            if (adAdapter != null) {
                if (DLog.isDebug())
                    DLog.d(logTag + "UnityAdsListener", "onUnityAdsReady", adData.name, adData.type, adData.page, "zoneId=" + placementId);
                adAdapter.loading = false;
                adAdapter.adsListener.onAdLoadSucceeded(adData);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            initializing = false;
            AdBase adData = findAdBase(placementId);
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
            if (adAdapter != null) {
                adAdapter.adsListener.onAdShow(adData);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            AdBase adData = findAdBase(placementId);
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
            if (adAdapter != null) {
                if (DLog.isDebug()) {
                    DLog.d(logTag + "UnityAdsListener", "onUnityAdsFinish", adData.name, adData.type, adData.page, "zoneId=" + placementId);
                }

                // Rewards apply only to configs of type "video"; the cast assumes those are served
                // by a VideoAdAdapter.
                if ("video".equals(adData.type)) {
                    VideoAdAdapter adapter = (VideoAdAdapter) adAdapter;
                    // A skipped or failed play gives no reward, even when the adapter wants one.
                    if (adapter.needRewarded && finishState == UnityAds.FinishState.COMPLETED) {
                        adAdapter.adsListener.onRewarded(adData);
                    }
                }

                // Close is reported for every finish state, after any reward.
                adAdapter.loading = false;
                adAdapter.adsListener.onAdClosed(adData);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            if (DLog.isDebug())
                DLog.d(logTag + "onUnityAdsError:" + message);
            // Errors carry no placement id, so no adapter is notified; the flag is cleared so that
            // a later load can run initialization again.
            initializing = false;
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            initializing = false;
            AdBase adData = findAdBase(placementId);
            AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
            if (adAdapter != null) {
                adAdapter.adsListener.onAdClicked(adData);
            }
        }

        /**
         * State changes are ignored; readiness comes in through onUnityAdsReady.
         */
        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        }

    }
}
