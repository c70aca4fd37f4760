/* Stand-in for the Tapjoy facade (also AdPlatform's probe class): connect with an SDK key (a malformed or empty key
   fails), placements, activity hooks and the SDK version the project checks for (12.3.4). Answers come on the main looper.
   Not the vendor's code. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {
    private static boolean connected;
    private static boolean subjectToGDPR;
    static Activity activity;

    private Tapjoy() {
    }

    public static void setUserConsent(String consent) {
    }

    public static void subjectToGDPR(boolean subject) {
        subjectToGDPR = subject;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> flags,
                               final TJConnectListener listener) {
        final boolean ok = context != null && sdkKey != null && sdkKey.matches("[\\w.+/=-]+");
        TJPlacement.post(() -> {
            connected = connected || ok;
            if (listener == null) return;
            if (ok) listener.onConnectSuccess();
            else listener.onConnectFailure();
        });
    }

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void onActivityStart(Activity a) {
        activity = a;
    }

    public static void onActivityStop(Activity a) {
        if (activity == a) activity = null;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static String getVersion() {
        return "12.3.4";
    }
}
