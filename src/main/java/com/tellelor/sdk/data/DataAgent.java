package com.tellelor.sdk.data;

import android.app.Activity;
import android.content.Context;

import com.tellelor.sdk.data.analysis.PlatformManager;
import com.tellelor.sdk.data.analysis.platform.AppsFlyerPla;
import com.tellelor.sdk.data.firebase.FirebaseSdkAgent;
import com.tellelor.sdk.data.statistics.EventTask;
import com.tellelor.sdk.data.statistics.LogApiClient;
import com.tellelor.sdk.data.statistics.LogHub;
import com.tellelor.sdk.data.statistics.LogStore;
import com.tellelor.sdk.data.statistics.adeffect.AdEffectLog;
import com.tellelor.sdk.data.utils.AppInstallHelper;
import com.tellelor.sdk.data.utils.CacheManager;
import com.tellelor.sdk.data.utils.ForeBackgroundManager;
import com.tellelor.sdk.data.utils.constants.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The statistics side of the SDK: starts the log pipeline, the third-party analytics and Firebase, passes the
 * lifecycle on to the analytics, and turns the SDK's events into logs.
 */
public class DataAgent extends PlatformManager {

    /** seconds in the background after which the next resume reports the last session's active time */
    public static int sessionLimit = 30;

    private static Context initializedFor;

    /** called on every onCreate; starts everything once for the application */
    public static void initData(Context context) {
        Context app = context.getApplicationContext();
        if (app == initializedFor) {
            return;
        }
        initializedFor = app;
        CacheManager.init(app);
        ForeBackgroundManager.getInstance().firstInit();
        AppInstallHelper.setAppInstallTimeAt();
        initSDK();
        EventTask.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                RequestParams.initParams();
            }
        });
        LogApiClient.getInstance();
        FirebaseSdkAgent.init();
    }

    public static void onCreate(Activity activity) {
        PlatformManager.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        PlatformManager.onResume(activity);
        AdEffectLog.getInstance().onResume();
    }

    public static void onPause(Activity activity) {
        PlatformManager.onPause(activity);
    }

    public static void onExit(Context context) {
        PlatformManager.onExit(context);
    }

    /** seconds since the app's first start, 0 while unknown */
    public static long getAppInstallTime() {
        return AppInstallHelper.getAppInstallTime();
    }

    /** seconds the app has been in the foreground in all */
    public static long getAppUseTime() {
        return AppInstallHelper.getAppUseTime();
    }

    public static void initGaAnalySwitch(Context context, boolean isOpen) {
        initGaAnalySwitch(isOpen);
    }

    /** a custom event: logged to the log store of its name, and tracked by AppsFlyer when present */
    public static void trackEvent(String eventName, ConcurrentHashMap<String, String> params) {
        LogHub.getInstance().trackEvent(eventName, params);
        if (hasAppsFlyerSdk) {
            AppsFlyerPla.trackEvent(eventName, params);
        }
    }

    /** a self-promotion ad event (show, click, close, install) */
    public static void trackSelfEvent(String event, String res, String eventtype, String location, String pkgname,
                                      String pubid, String platform) {
        track(LogStore.SELF, "_etype", event, "_res", res, "_adtype", eventtype, "_page", location,
                "_pkgname", pkgname, "_ad_pubid", pubid, "_platform", platform);
    }

    /** the install referrer's campaign fields */
    public static void trackGoogleEvent(String source, String medium, String term, String content, String campaign) {
        track(LogStore.GOOGLE, "_utm_source", source, "_utm_medium", medium, "_utm_term", term,
                "_utm_content", content, "_utm_campaign", campaign);
    }

    /** the last session's seconds in the foreground, and the time it started */
    public static void trackActiveTimeEvent(long activeSec, String sessionDate) {
        track(LogStore.ACTIVE_TIME, "_active_time", String.valueOf(activeSec), "_session_date", sessionDate);
    }

    /** logs the fields, given as key, value, key, value … */
    private static void track(String logStore, String... fields) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        LogHub.getInstance().trackEvent(logStore, params);
    }
}
