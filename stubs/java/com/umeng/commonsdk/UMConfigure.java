package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK (common + game), written for this project from its callers; not Umeng's code.
 * Starts the SDK; the sessions are counted by MobclickAgent.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static volatile boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
        Log.i("UMConfigure", "init " + context.getPackageName() + " device type " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
