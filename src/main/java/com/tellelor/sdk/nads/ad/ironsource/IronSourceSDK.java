/*
 * Keeps the process-wide ironSource init state that both ironSource adapters check before loading.
 * It also parses placement names out of ad ids, and forwards activity pause and resume to
 * ironSource only once init has succeeded.
 */
package com.tellelor.sdk.nads.ad.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.ironsource.mediationsdk.IronSource;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.BaseAgent;

public class IronSourceSDK {
    public static boolean ironSourceInitialized = false;

    // adId is "appKey_placement"
    protected static String extractPlacement(String adId) {
        // Null or empty gives null. "key_main" gives "main", "key" gives null, and "key_main_x"
        // still gives "main".
        if (TextUtils.isEmpty(adId)) return null;
        String[] ids = adId.split("_");
        return ids.length >= 2 ? ids[1] : null;
    }

    public static void initAd() {
        if (ironSourceInitialized) return;
        String appKey = AdConfigService.getInstance().ironsourceAppKey;
        // Init needs both a configured app key and a current activity; without either it returns
        // leaving the flag false, so each adapter's next load tries again.
        if (TextUtils.isEmpty(appKey) || BaseAgent.currentActivity == null) {
            if (DLog.isDebug()) DLog.d("NGAds_IronSourceSDK ironsourceAppKey or activity is null!");
            return;
        }
        try {
            IronSource.init(BaseAgent.currentActivity, appKey);
            // Set only after init returns, so a thrown init leaves the flag false.
            ironSourceInitialized = true;
            if (DLog.isDebug()) DLog.d("NGAds_IronSourceSDK init");
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public static void onPause(Activity activity) {
        if (ironSourceInitialized) IronSource.onPause(activity);
    }

    public static void onResume(Activity activity) {
        if (ironSourceInitialized) IronSource.onResume(activity);
    }
}
