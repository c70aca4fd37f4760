/* Stand-in for Mintegral's SDK init, designed for the project's MobvistaSDK (the project holds no call into the real
   SDK): init takes the app id and key and says whether they are well formed; ads load only after it.
   Not the vendor's code. */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MIntegralSDK {
    private static boolean initialized;

    private MIntegralSDK() {
    }

    public static boolean init(Context context, String appId, String appKey) {
        initialized = context != null && valid(appId) && valid(appKey);
        return initialized;
    }

    static boolean valid(String id) {
        return id != null && id.matches("[\\w.-]+");
    }

    static String loadError(String unitId) {
        if (!initialized) return "Mintegral is not initialized";
        return valid(unitId) ? null : "invalid unit id: " + unitId;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
