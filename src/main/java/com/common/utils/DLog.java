/*
 * Wraps android.util.Log under the single tag "tellelor". The d overloads write only while the
 * static debug flag is on, and setDebug sets that flag; fc and the e overloads write regardless.
 * The longer d overloads join their parts with underscores ahead of the message, e.g.
 * d("ad","banner","main","loaded") logs "ad_banner_main: loaded".
 */
package com.common.utils;

import android.util.Log;

public class DLog {
    public static final String TAG = "tellelor";

    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null", because Log.d rejects a null
            // message.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String module, String adType, String page, String msg) {
        d(module + "_" + adType + "_" + page + ": " + msg);
    }

    public static void d(String tag, String method, String platform, String adType, String page, String msg) {
        d(tag + "_" + method + "_" + platform + "_" + adType + "_" + page + ": " + msg);
    }

    /** function called: the SDK's trail of calls, always written */
    public static void fc(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
