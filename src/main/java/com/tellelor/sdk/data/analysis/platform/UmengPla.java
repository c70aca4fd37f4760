/*
 * Configures Umeng at application start with a device type chosen from DeviceUtils.isPad, and
 * forwards activity resume, pause and process exit to MobclickAgent. A shared private flag gates
 * all four methods. The three forwarding methods catch and log Umeng exceptions, but setup does
 * not, so its exceptions reach the caller.
 */
package com.tellelor.sdk.data.analysis.platform;

import android.content.Context;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengPla {
    
    private static boolean enabled = true;
    
    public static void applicationOnCreate() {
        if (!enabled) return;
        // Tablets register as DEVICE_TYPE_BOX and all other devices as DEVICE_TYPE_PHONE; no push
        // secret is passed, since the third argument is null.
        boolean isPad = DeviceUtils.isPad(AppStart.mApp);
        if (DLog.isDebug()) {
            DLog.d("UmengPla isPad ==>" + isPad);
        }
        
        if (isPad) {
            UMConfigure.init(AppStart.mApp, UMConfigure.DEVICE_TYPE_BOX, null);
        } else {
            UMConfigure.init(AppStart.mApp, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        
        // Umeng logging follows DLog.isDebug(), so it is off whenever DLog debug is off.
        UMConfigure.setLogEnabled(DLog.isDebug());
    }
    
    public static void onExit(Context activity) {
        if (!enabled) return;
        
        if (DLog.isDebug()) {
            DLog.d("UmengPla onExit");
        }
        try {
            MobclickAgent.onKillProcess(activity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
    
    public static void onPause(Context activity) {
        if (!enabled) return;
        
        if (DLog.isDebug()) {
            DLog.d("UmengPla onPause");
        }
        try {
            MobclickAgent.onPause(activity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
    
    public static void onResume(Context activity) {
        if (!enabled) return;
        
        if (DLog.isDebug()) {
            DLog.d("UmengPla onResume");
        }
        try {
            MobclickAgent.onResume(activity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
