/*
 * Reports connectivity through DeviceUtils.isNetworkAvailable, which treats a null context as
 * offline.
 */
package com.common.utils;

import android.content.Context;

public class NetworkUtils {
    public static boolean isConnected(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }
}
