/* Stand-in for the Google Mobile Ads SDK's InterstitialAd: loads for an ad unit id of the form "ca-app-pub-<digits>/<digits>", shows once over the current activity (onAdOpened): a tap on it is onAdLeftApplication, its close control onAdClosed. Not the vendor's code. */
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdScreen;

public final class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        final Integer error = StandIn.check(adUnitId, request);
        loaded = false;
        shown = false;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdFailedToLoad(error);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        StandIn.post(() -> {
            if (listener != null && AdScreen.show(context, "AdMob", adUnitId, () -> listener.onAdLeftApplication(),
                    () -> listener.onAdClosed()) != null) {
                listener.onAdOpened();
            }
        });
    }
}
