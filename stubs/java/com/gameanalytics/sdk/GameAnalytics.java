package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the GameAnalytics SDK, written for this project from its callers; not GameAnalytics' code.
 * Starts with a 32-character game key and a 40-character secret key, for the build configured before.
 */
public class GameAnalytics {
    private static boolean infoLog;
    private static String build = "";

    public static void setEnabledInfoLog(boolean enabled) {
        infoLog = enabled;
    }

    public static void setEnabledVerboseLog(boolean enabled) {
        // Only turns info logging on here; GameAnalytics keeps a separate verbose log.
        infoLog |= enabled;
    }

    public static void configureBuild(String build) {
        GameAnalytics.build = build;
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        if (gameKey == null || gameKey.length() != 32 || secretKey == null || secretKey.length() != 40) {
            Log.w("GameAnalytics", "Validation fail - game key or secret key");
            return;
        }
        Log.i("GameAnalytics", "initialized build " + build + " from " + activity.getClass().getSimpleName());
    }
}
