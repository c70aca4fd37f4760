/* Stand-in for the AdColony SDK's AdColony: configure with an app id and its zones; a request for a configured zone is filled, any other (or any before configure) goes unfilled, answered on the main looper. A request made right after setRewardListener is a rewarded one (the stand-in has no zone settings to tell). Not the vendor's code. */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class AdColony {
    private static final Set<String> zones = new HashSet<>();
    private static String appId;
    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || TextUtils.isEmpty(appId) || zoneIds == null) {
            return false;
        }
        AdColony.appId = appId;
        for (String zone : zoneIds) {
            if (!TextUtils.isEmpty(zone)) {
                zones.add(zone.trim());
            }
        }
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        final AdColonyRewardListener reward = rewardListener;
        rewardListener = null;
        if (listener == null) {
            return false;
        }
        final boolean configured = appId != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configured && zoneId != null && zones.contains(zoneId)) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener, reward));
            } else {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
        return configured;
    }
}
