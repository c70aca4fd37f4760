package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK, written for this project from its callers; not AppsFlyer's code.
 * Tracking starts with a dev key; the install's conversion data (organic here: there is no referrer) goes to the
 * listener on the main looper. Events before the start are dropped; the tracked ones are written to the log.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener listener;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void startTracking(Application application) {
        if (devKey == null || devKey.isEmpty()) {
            Log.e("AppsFlyer", "no dev key: call init first");
            return;
        }
        started = true;
        final Map<String, String> conversion = new HashMap<>();
        conversion.put("af_status", "Organic");
        conversion.put("af_app_id", application.getPackageName());
        final AppsFlyerConversionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onInstallConversionDataLoaded(conversion));
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (started) {
            Log.i("AppsFlyer", "event " + eventName + " " + eventValues);
        }
    }
}
