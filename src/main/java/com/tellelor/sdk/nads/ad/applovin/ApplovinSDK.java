/*
 * Initializes the AppLovin SDK once per process with the application context. The public flag
 * becomes true only after initializeSdk returns, so a thrown init is logged and tried again on the
 * next call.
 */
package com.tellelor.sdk.nads.ad.applovin;

import com.applovin.sdk.AppLovinSdk;
import com.common.utils.DLog;
import com.tellelor.sdk.plugin.AppStart;

public class ApplovinSDK {

    public static boolean ApplovinSDKInitialized = false;

    public static void initAd() {
        if (ApplovinSDKInitialized) {
            return;
        }
        try {
            // the SDK reads its key from the manifest meta-data "applovin.sdk.key"
            AppLovinSdk.initializeSdk(AppStart.mApp);
            ApplovinSDKInitialized = true;
            if (DLog.isDebug()) {
                DLog.d("ApplovinSDK initAd done");
            }
        } catch (Exception e) {
            DLog.e("ApplovinSDK initAd error", e);
        }
    }
}
