package com.aliyun.sls.android.sdk;

import android.util.Log;

/** Stand-in for the Aliyun Log Service (SLS) Android SDK, written for this project from its callers; not the vendor's code. The SDK's own log switch. */
public class SLSLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void logError(Object message) {
        if (enabled) {
            Log.e("SLSLog", String.valueOf(message));
        }
    }
}
