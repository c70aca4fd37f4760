/*
 * Starts the Vungle SDK from the configured app id and, on success, asks the ad manager to cache
 * one Vungle ad per configured position. The static initializing flag is shared by initAd and the
 * callbacks: initAd sets it after calling Vungle.init, and every callback clears it. The protected
 * helpers map between ad ids and placement ids.
 */
package com.tellelor.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.AdAdapter;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import java.util.ArrayList;

public class VungleSDK {
    private static boolean initializing = false;

    /**
     * Looks up the configured ad by the hash of "vungle" + placementId + type. For example,
     * placement "P1" and type "video" give "vungleP1video".hashCode(). An empty or null placement
     * id returns null without a lookup.
     */
    protected static AdBase findAdBase(String type, String placementId) {
        String adId;
        if (!TextUtils.isEmpty(placementId)) {
            adId = "vungle" + placementId + type;
            AdBase ad = AdConfigService.getInstance().adDatas_AdIds.get(adId.hashCode());
            return ad;
        }
        return null;
    }

    /**
     * Returns everything after the first underscore, so "app_P1_x" gives "P1_x". Null, empty, no
     * underscore, or an underscore at index 0 all give null.
     */
    protected static String extractPlacementId(String adId) {
        if (TextUtils.isEmpty(adId)) return null;
        int index = adId.indexOf("_");
        if (index > 0) {
            try {
                return adId.substring(index + 1);
            } catch (Exception e) {
                DLog.e(e);
                return null;
            }
        }
        return null;
    }

    private static InitCallback createInitCallback() {
        InitCallback initCallback = new InitCallback() {
            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                // Any callback ends the pending start, so each one clears the flag and lets initAd
                // run again.
                initializing = false;
                if (DLog.isDebug())
                    DLog.d("NGAds_VungleSDK", "onAutoCacheAdAvailable", "vungle", null, null, "auto-cached ad cache success! placement id = " + placementId);
            }

            @Override
            public void onSuccess() {
                initializing = false;
                if (DLog.isDebug())
                    DLog.d("NGAds_VungleSDK", "onSuccess", "vungle", null, null, "init success !");
                try {
                    // Caching failures are logged here so they do not propagate back into the SDK
                    // callback.
                    cacheVungleAds();
                } catch (Exception e) {
                    DLog.e(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                initializing = false;
                if (DLog.isDebug())
                    DLog.d("NGAds_VungleSDK", "onError", "vungle", null, null, throwable.getLocalizedMessage());
            }
        };
        return initCallback;
    }

    private static void cacheVungleAds() {
        if (AdConfigService.getInstance().allAdDatas != null) {
            int posNumbers = AdConfigService.getInstance().allAdDatas.size();
            if (posNumbers > 0) {
                for (int i = 0; i < posNumbers; i++) {
                    // Each value is the list of ad entries for one position. The first Vungle
                    // entry whose adapter already exists triggers a cache by its type, and the
                    // break limits this to one cache call per position.
                    ArrayList<AdsData> posData = AdConfigService.getInstance().allAdDatas.valueAt(i);
                    if (posData != null) {
                        int adNumbers = posData.size();
                        if (adNumbers > 0) {
                            for (int k = 0; k < adNumbers; k++) {
                                AdsData adData = posData.get(k);
                                if ("vungle".equals(adData.name)) {
                                    AdAdapter adAdapter = AdManager.getInstance().getCreatedAdAdapter(adData);
                                    if (adAdapter != null) {
                                        AdManager.getInstance().cache(adData.type, "vungle");//name = vungle;缓存对应的广告
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static void initAd() {
        // Returns early while a start is pending or once the SDK is initialized, so repeated calls
        // do not issue another init.
        if (initializing) {
            if (DLog.isDebug())
                DLog.d("NGAds_VungleSDK in initing...");
            return;
        }

        if (Vungle.isInitialized()) {
            return;
        }
        try {
            String appId = AdConfigService.getInstance().vungleAppId;
            if (TextUtils.isEmpty(appId)) {
                if (DLog.isDebug())
                    DLog.d("NGAds_VungleSDK vungleAppId is null!");
                return;
            }

            // Consent is set before init and follows the user's policy agreement flag.
            if (Constant.agreePolicy) Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
            else Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");

            Vungle.init(appId, AppStart.mApp, createInitCallback());
            // Set only after init was issued. If anything in this block throws, the catch clears
            // it so a later call can retry.
            initializing = true;
            if (DLog.isDebug())
                DLog.d("NGAds_VungleSDK start init");
        } catch (Exception e) {
            initializing = false;
            DLog.e(e);
        }
    }
}
