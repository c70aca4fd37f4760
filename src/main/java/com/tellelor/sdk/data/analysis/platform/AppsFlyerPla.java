/*
 * Starts AppsFlyer tracking at application start when the APPSFLYER_SWITCH manifest flag is on and
 * a dev key is present in app metadata, and forwards named events to the AppsFlyer singleton.
 */
package com.tellelor.sdk.data.analysis.platform;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.tellelor.sdk.plugin.AppStart;

import java.util.Map;

public class AppsFlyerPla {
    
    public static void applicationOnCreate() {
        boolean appsFlyerSwitch = AppUtils.getMetaDataBoolean(AppStart.mApp, "APPSFLYER_SWITCH");
        
        if (DLog.isDebug()) {
            DLog.d("AppsFlyerPla switch==>" + appsFlyerSwitch);
        }
        
        if (appsFlyerSwitch) {
            try {
                String appToken = AppUtils.getMetaDataInApp(AppStart.mApp, "APPSFLYER_DEV_KEY");
                // Without a dev key, the SDK is neither initialised nor started; only a debug log
                // records it.
                if (!TextUtils.isEmpty(appToken) && appToken != null) {
                    AppsFlyerLib.getInstance().init(appToken, conversionListener, AppStart.mApp);
                    AppsFlyerLib.getInstance().startTracking(AppStart.mApp);
                } else {
                    if (DLog.isDebug()) {
                        DLog.d("AppsFlyerPla APPSFLYER_DEV_KEY is null!");
                    }
                }
            } catch (Exception e) {
                DLog.e("AppsFlyerPla exception", e);
            }
        }
    }

    /**
     * Passed to init; every callback is empty, so install conversion data, app-open attribution
     * and their failures arrive but are ignored.
     */
    private static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> map) {

        }

        @Override
        public void onInstallConversionFailure(String s) {

        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {

        }

        @Override
        public void onAttributionFailure(String s) {

        }
    };

    /**
     * Sends straight to the AppsFlyer singleton with the application context, without checking the
     * switch or whether init ran.
     */
    public static void trackEvent(String eventName, Map eventValues) {
        AppsFlyerLib.getInstance().trackEvent(AppStart.mApp, eventName, eventValues);
    }
}
