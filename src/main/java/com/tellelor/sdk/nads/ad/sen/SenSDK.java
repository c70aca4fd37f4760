/*
 * Initializes the SEN SDK once with the current activity and the configured app key. While the key
 * or the activity is missing it re-schedules itself on BaseAgent.HANDLER every 3 seconds, up to
 * ten times. It also parses placement ids out of ad ids.
 */
package com.tellelor.sdk.nads.ad.sen;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.sen.sdk.sen.SEN;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.BaseAgent;

public class SenSDK {
    public static boolean isInitAd = false;
    /**
     * Counts scheduled retries across calls; it is never reset, so at most ten retries are posted
     * per process.
     */
    private static int retries = 0;

    // adId is "appKey_x_placement"
    public static String getSenPlacementId(String adId) {
        // Null or empty gives null. "key_x_place" gives "place", and an id with fewer than three
        // parts gives null.
        if (TextUtils.isEmpty(adId)) return null;
        String[] ids = adId.split("_");
        return ids.length >= 3 ? ids[2] : null;
    }

    public static void initAd() {
        if (isInitAd) return;
        String appKey = AdConfigService.getInstance().senAppkey;
        if (TextUtils.isEmpty(appKey) || BaseAgent.currentActivity == null) {
            // only onCreate calls this: retry while the config or the activity is not there yet
            if (retries++ < 10) {
                BaseAgent.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAd();
                    }
                }, 3000);
            }
            if (DLog.isDebug()) DLog.d("NGAds_SenSDK senAppkey or activity is null, retry: " + retries);
            return;
        }
        try {
            // The flag takes the SDK's return value; a false or thrown init is not scheduled
            // again.
            isInitAd = SEN.init(BaseAgent.currentActivity, appKey);
            if (DLog.isDebug()) DLog.d("NGAds_SenSDK init: " + isInitAd);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
