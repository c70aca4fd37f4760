/*
 * Starts the Adjust SDK at application start when the ADJUST_SWITCH manifest flag is on, reading
 * the token and environment from app metadata through AppStart.mApp, which must already be set. A
 * lifecycle callback then keeps Adjust sessions in step with activities by forwarding every resume
 * and pause. The static helpers read attribution and the device id, or send events, without
 * checking the switch themselves.
 */
package com.tellelor.sdk.data.analysis.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.tellelor.sdk.plugin.AppStart;

public class AdjustPla {
    
    public static void applicationOnCreate() {
        boolean adjustSwitch = AppUtils.getMetaDataBoolean(AppStart.mApp, "ADJUST_SWITCH");
        
        if (DLog.isDebug()) {
            DLog.d("AdjustPla switch==>" + adjustSwitch);
        }
        if (adjustSwitch) {
            try {
                String appToken = AppUtils.getMetaDataInApp(AppStart.mApp, "ADJUST_APPTOKEN");
                String env = AppUtils.getMetaDataInApp(AppStart.mApp, "ADJUST_ENVIRONMENT");
                
                // A missing environment and any value that is neither the AdjustConfig sandbox nor
                // the production constant both fall back to sandbox; for example, a typo such as
                // prod ends up in sandbox.
                if (TextUtils.isEmpty(env)) {
                    env = "sandbox";
                    if (DLog.isDebug()) {
                        DLog.d("AdjustPla ADJUST_ENVIRONMENT is null!");
                    }
                } else {
                    if (!env.equals(AdjustConfig.ENVIRONMENT_SANDBOX) && !env.equals(AdjustConfig.ENVIRONMENT_PRODUCTION)) {
                        if (DLog.isDebug()) {
                            DLog.e("AdjustPla ADJUST_ENVIRONMENT is not valid!!! ADJUST_ENVIRONMENT==>" + env + ", ADJUST_ENVIRONMENT will be set to sandbox!");
                        }
                        env = "sandbox";
                    }
                }
                
                if (DLog.isDebug()) {
                    DLog.d("AdjustPla ADJUST_APPTOKEN=" + appToken);
                }
                AdjustConfig config = new AdjustConfig(AppStart.mApp, appToken, env);
                // Adjust's own logging is verbose in every build, independent of DLog.isDebug().
                config.setLogLevel(LogLevel.VERBOSE);
                Adjust.onCreate(config);
                // Registered only after Adjust.onCreate returns, so resume and pause are forwarded
                // only once Adjust is configured.
                AppStart.mApp.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
            } catch (Exception e) {
                // Any setup exception is logged and swallowed, so Adjust stays off and application
                // start still completes.
                DLog.e("AdjustPla exception", e);
            }
        }
    }
    
    /**
     * Reports the attribution network, or Organic while Adjust returns no attribution.
     */
    public static String getChannel() {
        AdjustAttribution attribution = Adjust.getAttribution();
        return attribution != null ? attribution.network : "Organic";
    }
    
    /**
     * Returns the Adjust device id, or an empty string when the call throws or yields null or
     * empty, so callers never receive null.
     */
    public static String getUserId() {
        String userId = "";
        
        try {
            userId = Adjust.getAdid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return TextUtils.isEmpty(userId) ? "" : userId;
    }
    
    /**
     * Events that fail AdjustEvent.isValid() are dropped with only a debug log, and the caller is
     * not told.
     */
    public static void trackEvent(AdjustEvent event) {
        if (event.isValid()) {
            if (DLog.isDebug()) {
                DLog.d("AdjustPla send event");
            }
            Adjust.trackEvent(event);
        } else {
            if (DLog.isDebug()) {
                DLog.d("AdjustPla eventToken is invalid");
            }
        }
    }
    
    /**
     * Wraps a bare event token in a new AdjustEvent with no extra parameters, so it still goes
     * through the validity check above.
     */
    public static void trackEvent(String eventToken) {
        trackEvent(new AdjustEvent(eventToken));
    }
    
    /**
     * Only resume and pause are forwarded; each catches and logs its own exception so an Adjust
     * failure cannot break the activity transition.
     */
    @TargetApi(14)
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
        
        @Override
        public void onActivityStarted(Activity activity) {
        }
        
        @Override
        public void onActivityResumed(Activity activity) {
            try {
                if (DLog.isDebug()) {
                    DLog.d("AdjustPla onResume");
                }
                
                Adjust.onResume();
            } catch (Exception e) {
                DLog.e(e);
            }
        }
        
        @Override
        public void onActivityPaused(Activity activity) {
            try {
                if (DLog.isDebug()) {
                    DLog.d("AdjustPla onPause");
                }
                
                Adjust.onPause();
            } catch (Exception e) {
                DLog.e(e);
            }
        }
        
        @Override
        public void onActivityStopped(Activity activity) {
        }
        
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
        
        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
