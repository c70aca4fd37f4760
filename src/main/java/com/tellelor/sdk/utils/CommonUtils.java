package com.tellelor.sdk.utils;

import android.content.Context;

import com.common.utils.DLog;

public class CommonUtils {

    private static String playAdId;

    /** the Google advertising id, null without Google Play services; blocks the first time: not on the main thread */
    public static synchronized String getPlayAdId(Context context) {
        if (playAdId == null) {
            try {
                Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                        .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                playAdId = (String) info.getClass().getMethod("getId").invoke(info);
            } catch (Exception e) {
                if (DLog.isDebug()) {
                    DLog.d("no advertising id: " + e);
                }
            }
        }
        return playAdId;
    }
}
