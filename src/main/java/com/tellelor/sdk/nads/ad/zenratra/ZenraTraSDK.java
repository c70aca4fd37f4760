/*
 * Starts FineSdk with the application object. Both zenratra adapters read the static initLoading
 * flag, which is true while initialisation runs or after it has succeeded and goes back to false
 * on failure, so the next loadAd retries.
 */
package com.tellelor.sdk.nads.ad.zenratra;

import com.common.utils.DLog;
import com.zenratra.ads.AdError;
import com.zenratra.ads.AdInitResultListener;
import com.zenratra.ads.FineSdk;
import com.tellelor.sdk.plugin.AppStart;

public class ZenraTraSDK {
    public static boolean initLoading = false;

    public static void initAd() {
        if (initLoading) return;
        initLoading = true;
        AdInitResultListener initResultlistener = new AdInitResultListener() {
            @Override
            public void onSuccess() {
                initLoading = true;
                // On success a first load is requested with no listener.
                FineSdk.getInstance().loadAd(null);
            }

            @Override
            public void onFailure(AdError adError) {
                DLog.d("ZenraTraSDK is init onFailure: " + adError.errCode + " " + adError.errMsg);
                initLoading = false;
            }
        };
        FineSdk.getInstance().init(AppStart.mApp, null, initResultlistener);
    }
}
