/* Stand-in for Smaato's InterstitialAd: shows once (opened, impression); showing it again reports AD_UNLOADED.  Not the vendor's code. */
package com.smaato.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final EventListener listener;
    private boolean used;

    InterstitialAd(EventListener listener) {
        this.listener = listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void showAd(Activity activity) {
        if (used) {
            post(() -> listener.onAdError(this, InterstitialError.AD_UNLOADED));
            return;
        }
        used = true;
        post(() -> listener.onAdOpened(this));
        post(() -> listener.onAdImpression(this));
    }
}
