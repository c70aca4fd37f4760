/* Stand-in for Smaato's InterstitialAd: shows once (opened, impression); showing it again reports AD_UNLOADED.
   Tests drive the shown ad with clickShownAd() and closeShownAd(). Not the vendor's code. */
package com.smaato.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static InterstitialAd shown;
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
        shown = this;
        post(() -> listener.onAdOpened(this));
        post(() -> listener.onAdImpression(this));
    }

    public static void clickShownAd() {
        final InterstitialAd ad = shown;
        if (ad != null) post(() -> ad.listener.onAdClicked(ad));
    }

    public static void closeShownAd() {
        final InterstitialAd ad = shown;
        shown = null;
        if (ad != null) post(() -> ad.listener.onAdClosed(ad));
    }
}
