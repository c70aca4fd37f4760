package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/** Stand-in for the Umeng analytics SDK (common + game), written for this project from its callers; not Umeng's code. A session per resume/pause of a screen, with its length; a session before init is dropped. */
public class MobclickAgent {
    private static long resumedAt = -1;
    private static int sessions;

    public static void onResume(Context context) {
        if (!UMConfigure.initialized) {
            Log.w("MobclickAgent", "UMConfigure.init not called: session dropped");
            return;
        }
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause(Context context) {
        if (resumedAt < 0) {
            return;
        }
        sessions++;
        Log.i("MobclickAgent", "session " + sessions + " of " + context.getClass().getSimpleName() + ": "
                + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
        resumedAt = -1;
    }

    public static void onKillProcess(Context context) {
        onPause(context);
        Log.i("MobclickAgent", sessions + " sessions saved for the next start");
    }
}
