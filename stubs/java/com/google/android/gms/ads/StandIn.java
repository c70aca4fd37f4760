/* Part of the Google Mobile Ads stand-in (no vendor counterpart): posts callbacks on the main looper and checks a load's ad unit id and request. Not the vendor's code. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    private StandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // null when the ad unit id is "ca-app-pub-<digits>/<digits>" and the request valid, else the error code
    public static Integer check(String adUnitId, AdRequest request) {
        if (adUnitId == null || !adUnitId.matches("ca-app-pub-\\d+/\\d+") || request == null || !request.isValid()) {
            return AdRequest.ERROR_CODE_INVALID_REQUEST;
        }
        return null;
    }
}
