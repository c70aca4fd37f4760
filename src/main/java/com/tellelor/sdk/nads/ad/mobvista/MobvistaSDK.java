/*
 * Holds the process-wide Mintegral init state and parses unit ids from ad ids. Init reads the app
 * key and app id from AdConfigService. The adapters call checkInit before each load, so a missing
 * config only delays init.
 */
package com.tellelor.sdk.nads.ad.mobvista;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.mintegral.msdk.out.MIntegralSDK;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.AppStart;

public class MobvistaSDK {
    public static boolean isInitAd = false;

    // adId is "appKey_appId_unitId"
    protected static String getUnitId(String adId) {
        // Null or empty gives null. "key_app_unit" gives "unit", "key_app" gives null, and
        // "a_b_c_d" gives "c".
        if (TextUtils.isEmpty(adId)) return null;
        String[] ids = adId.split("_");
        return ids.length >= 3 ? ids[2] : null;
    }

    public static void initAd() {
        if (isInitAd) return;
        AdConfigService config = AdConfigService.getInstance();
        if (TextUtils.isEmpty(config.mobvistaAppKey) || TextUtils.isEmpty(config.mobvistaAppId)) {
            if (DLog.isDebug()) DLog.d("NGAds_MobvistaSDK mobvistaAppKey or mobvistaAppId is null!");
            return;
        }
        try {
            // The flag takes the SDK's return value, so a false result is tried again on the next
            // call.
            isInitAd = MIntegralSDK.init(AppStart.mApp, config.mobvistaAppId, config.mobvistaAppKey);
            if (DLog.isDebug()) DLog.d("NGAds_MobvistaSDK init: " + isInitAd);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    // the adapters init here too: onCreate may run before the config is loaded
    protected static boolean checkInit() {
        if (!isInitAd) initAd();
        return isInitAd;
    }
}
