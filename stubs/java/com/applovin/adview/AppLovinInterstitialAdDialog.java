/* Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog: shows one loaded ad over the given activity (adDisplayed), on the main looper: a tap on it is adClicked, its close control adHidden. Not the vendor's code. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

import standin.AdScreen;

public final class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        if (ad == null || this.ad != null) {
            return;
        }
        this.ad = ad;
        post(() -> {
            if (AdScreen.show(context, "AppLovin", "interstitial", () -> {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }, () -> {
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }) != null && displayListener != null) {
                displayListener.adDisplayed(ad);
            }
        });
    }
}
