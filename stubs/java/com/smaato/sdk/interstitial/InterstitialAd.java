/* Stand-in for Smaato's InterstitialAd: shows once over the given activity (opened, impression): a tap on it is a click, its close control closes it; showing it again reports AD_UNLOADED.  Not the vendor's code. */
package com.smaato.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.AdScreen;

public class InterstitialAd {
    private final String adSpaceId;
    private final EventListener listener;
    private boolean used;

    InterstitialAd(String adSpaceId, EventListener listener) {
        this.adSpaceId = adSpaceId;
        this.listener = listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void showAd(Activity activity) {
        if (used || AdScreen.show(activity, "Smaato", adSpaceId, () -> listener.onAdClicked(this),
                () -> listener.onAdClosed(this)) == null) {
            post(() -> listener.onAdError(this, InterstitialError.AD_UNLOADED));
            return;
        }
        used = true;
        post(() -> listener.onAdOpened(this));
        post(() -> listener.onAdImpression(this));
    }
}
