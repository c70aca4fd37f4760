/* Part of the AppLovin MAX stand-in (no vendor counterpart): posts callbacks on the main looper, checks ad unit ids (non-empty, no spaces) and makes ads and errors. Not the vendor's code. */
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    private StandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean validAdUnitId(String adUnitId) {
        return adUnitId != null && adUnitId.matches("\\S+");
    }

    public static MaxAd newAd() {
        return new MaxAd() {
        };
    }

    public static MaxError error(final String message) {
        return new MaxError() {
            @Override
            public String toString() {
                return message;
            }
        };
    }

    public static MaxError badAdUnitId(String adUnitId) {
        return error("Invalid ad unit id: '" + adUnitId + "'");
    }
}
