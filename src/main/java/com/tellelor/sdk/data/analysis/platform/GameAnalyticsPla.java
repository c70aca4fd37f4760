/*
 * Initialises GameAnalytics from an activity, guarded by a public switch and by a key and secret
 * read from app metadata. Each failed check logs under debug and returns without initialising.
 */
package com.tellelor.sdk.data.analysis.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.gameanalytics.sdk.GameAnalytics;
import com.tellelor.sdk.plugin.AppStart;

public class GameAnalyticsPla {
    
    /**
     * Public and mutable, so callers can set it to false before initSDK to skip initialisation.
     */
    public static boolean analySwitch = true;
    
    // 初始化
    public static void initSDK(Activity activity) {
        if (!analySwitch) {
            if (DLog.isDebug()) {
                DLog.d("GameAnalytics can not init, beacause switch is off!");
            }
            return;
        }
        
        if (activity == null) {
            if (DLog.isDebug()) {
                DLog.e("GameAnalytics init error, activity is null");
            }
            return;
        }
        
        String gaKey = AppUtils.getMetaDataInApp(AppStart.mApp, "GA_KEY");
        String gaSecret = AppUtils.getMetaDataInApp(AppStart.mApp, "GA_SECRET");
        // Both values are required; a single empty value aborts initialisation.
        if (TextUtils.isEmpty(gaKey) || TextUtils.isEmpty(gaSecret)) {
            if (DLog.isDebug()) {
                DLog.e("GameAnalytics init error, key or sectet is null");
            }
            return;
        }
        try {
            if (DLog.isDebug()) {
                GameAnalytics.setEnabledInfoLog(true);
                GameAnalytics.setEnabledVerboseLog(true);
            }
            // The build is the app's version name and is set before initializeWithGameKey; an
            // exception from either call is logged, not thrown.
            GameAnalytics.configureBuild(AppUtils.getVersionName(AppStart.mApp));
            GameAnalytics.initializeWithGameKey(activity, gaKey, gaSecret);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
    
    
}
