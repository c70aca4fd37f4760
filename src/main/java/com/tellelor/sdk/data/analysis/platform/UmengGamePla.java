/*
 * Forwards game session events to Umeng's UMGameAgent: init on create, resume and pause from the
 * activity lifecycle, and onKillProcess on exit. Each method checks a shared private flag first,
 * then catches and logs any exception from Umeng so callers are not interrupted.
 */
package com.tellelor.sdk.data.analysis.platform;

import android.content.Context;

import com.common.utils.DLog;
import com.umeng.analytics.game.UMGameAgent;

public class UmengGamePla {
    
    /**
     * Gates every method; when it is false, each one returns before logging or touching Umeng.
     */
    private static boolean enabled = true;
    
    public static void onCreate(Context activity) {
        if (!enabled) return;
        
        if (DLog.isDebug()) {
            DLog.d("UmengGamePla onCreate");
        }
        try {
            UMGameAgent.init(activity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
    
    /**
     * Calls UMGameAgent.onKillProcess, which lets Umeng save pending data before the process ends.
     */
    public static void onExit(Context activity) {
        if (!enabled) return;
        
        if (DLog.isDebug()) {
            DLog.d("UmengGamePla onExit");
        }
        try {
            UMGameAgent.onKillProcess(activity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
    
    public static void onPause(Context activity) {
        if (!enabled) return;
        
        if (DLog.isDebug()) {
            DLog.d("UmengGamePla onPause");
        }
        try {
            UMGameAgent.onPause(activity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
    
    public static void onResume(Context activity) {
        if (!enabled) return;
        
        if (DLog.isDebug()) {
            DLog.d("UmengGamePla onResume");
        }
        try {
            UMGameAgent.onResume(activity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
