/*
 * Initializes the Mobile Ads SDK once, with the activity's application context. The flag is set
 * only after success, so a failure or a null activity lets a later call try again.
 */
package com.tellelor.sdk.nads.ad.admob;

import android.app.Activity;

import com.common.utils.DLog;
import com.google.android.gms.ads.MobileAds;

public class AdMobSDK {

    public static boolean isAdmobSDKInit = false;

    public static void initAd(Activity activity) {
        if (isAdmobSDKInit || activity == null) {
            return;
        }
        try {
            MobileAds.initialize(activity.getApplicationContext());
            isAdmobSDKInit = true;
            if (DLog.isDebug()) {
                DLog.d("AdMobSDK initAd done");
            }
        } catch (Exception e) {
            DLog.e("AdMobSDK initAd error", e);
        }
    }
}
