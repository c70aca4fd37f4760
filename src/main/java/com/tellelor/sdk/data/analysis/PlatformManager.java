/*
 * Detects which third-party analytics SDKs are on the classpath and forwards application and
 * activity lifecycle events to the matching platform wrappers. initSDK must run first: it probes
 * for each SDK's entry class, stores the results in static flags, reads the UMENG_SWITCH metadata
 * and starts the application-level SDKs. onCreate, onPause, onResume, onExit, getAdjustAdId and
 * initGaAnalySwitch only read those flags, so before initSDK they see every SDK as absent and do
 * nothing beyond returning an empty id.
 */
package com.tellelor.sdk.data.analysis;

import android.app.Activity;
import android.content.Context;

import com.common.utils.AppUtils;
import com.tellelor.sdk.data.analysis.platform.AdjustPla;
import com.tellelor.sdk.data.analysis.platform.AppsFlyerPla;
import com.tellelor.sdk.data.analysis.platform.FacebookPla;
import com.tellelor.sdk.data.analysis.platform.GameAnalyticsPla;
import com.tellelor.sdk.data.analysis.platform.UmengGamePla;
import com.tellelor.sdk.data.analysis.platform.UmengPla;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;

public class PlatformManager {
    
    public static final String SDK_ADJUST = "adjust";
    
    /**
     * Starts true but is replaced by the manifest value in initSDK; it gates every Umeng and Umeng
     * game call.
     */
    protected static boolean umengSwitch = true;
    
    protected static boolean hasUmengSdk = false;
    
    protected static boolean hasUmengGameSdk = false;
    
    protected static boolean hasGameAnalyticsSdk = false;
    
    protected static boolean hasAppsFlyerSdk = false;
    
    public static boolean mHasAjAnalySdk = false;
    
    private static void initUmengGame(Context activity) {
        if (umengSwitch && hasUmengGameSdk) {
            UmengGamePla.onCreate(activity);
        }
    }
    
    /**
     * 检查类是否存在
     */
    private static boolean isClassPresent(String fullyQualifiedName) {
        try {
            // Only ClassNotFoundException means absent; any other Throwable from loading or
            // initializing the class propagates to the caller.
            Class.forName(fullyQualifiedName);
        } catch (ClassNotFoundException ex) {
            return false;
        }
        return true;
    }
    
    public static String getAdjustAdId() {
        if (mHasAjAnalySdk) {
            return AdjustPla.getUserId();
        }
        // An empty string, not null, when Adjust is absent or initSDK has not run.
        return "";
    }
    
    
    public static void initGaAnalySwitch(boolean isOpen) {
        // Has no effect unless initSDK already found GameAnalytics, so calling this earlier
        // silently drops the setting.
        if (hasGameAnalyticsSdk) {
            GameAnalyticsPla.analySwitch = isOpen;
        }
    }
    
    /**
     * 第三方统计SDK Application onCreate初始化
     */
    public static void initSDK() {
        mHasAjAnalySdk = isPlatformSdkIn(PlatformManager.SDK_ADJUST);
        hasUmengSdk = isPlatformSdkIn("umeng");
        hasUmengGameSdk = isPlatformSdkIn("umeng_game");
        hasGameAnalyticsSdk = isPlatformSdkIn("game_analytics");
        hasAppsFlyerSdk = isPlatformSdkIn("appsflyer_analytics");
        
        // Reads metadata from AppStart.mApp, which must already be set when initSDK runs.
        umengSwitch = AppUtils.getMetaDataBoolean(AppStart.mApp, "UMENG_SWITCH");
        if (umengSwitch && hasUmengSdk) {
            UmengPla.applicationOnCreate();
        }
        // Facebook presence is not cached in a flag, so only this call starts it and no lifecycle
        // method forwards to it.
        if (isPlatformSdkIn("facebook_analytics")) {
            FacebookPla.applicationOnCreate();
        }
        // 初始化Adjust
        if (mHasAjAnalySdk) {
            AdjustPla.applicationOnCreate();
        }
        
        if (hasAppsFlyerSdk) {
            AppsFlyerPla.applicationOnCreate();
        }
    }
    
    public static boolean isPlatformSdkIn(String id) {
        switch (id) {
        
        case "umeng":
            return isClassPresent("com.umeng.analytics.MobclickAgent");
        case "umeng_game":
            return isClassPresent("com.umeng.analytics.game.UMGameAgent");
        case "facebook_analytics":
            return isClassPresent("com.facebook.appevents.AppEventsLogger");
        case SDK_ADJUST:
            return isClassPresent("com.adjust.sdk.Adjust");
        case "game_analytics":
            return isClassPresent("com.gameanalytics.sdk.GameAnalytics");
        case "appsflyer_analytics":
            return isClassPresent("com.appsflyer.AppsFlyerLib");
        // Unknown ids report false rather than failing, so a misspelled id reads as an absent SDK.
        default:
            return false;
        }
    }
    
    public static void onCreate(Context mContext) {
        initUmengGame(mContext);
        if (hasGameAnalyticsSdk) {
            //触发GA，gawake
            if (mContext instanceof Activity) {
                // A non-Activity context, such as the application context, falls back to
                // BaseAgent.currentActivity, which may be null if no activity is tracked yet.
                GameAnalyticsPla.initSDK((Activity) mContext);
            } else {
                GameAnalyticsPla.initSDK(BaseAgent.currentActivity);
            }
        }
    }
    
    public static void onExit(Context activity) {
        if (umengSwitch) {
            // When both Umeng SDKs are present, only the game wrapper receives the event; the
            // plain wrapper is used only as a fallback. onPause and onResume follow the same rule.
            if (hasUmengGameSdk) {
                UmengGamePla.onExit(activity);
            } else if (hasUmengSdk) {
                UmengPla.onExit(activity);
            }
        }
    }
    
    public static void onPause(Context activity) {
        if (umengSwitch) {
            if (hasUmengGameSdk) {
                UmengGamePla.onPause(activity);
            } else if (hasUmengSdk) {
                UmengPla.onPause(activity);
            }
        }
    }
    
    public static void onResume(Context activity) {
        if (umengSwitch) {
            if (hasUmengGameSdk) {
                UmengGamePla.onResume(activity);
            } else if (hasUmengSdk) {
                UmengPla.onResume(activity);
            }
        }
    }
}
