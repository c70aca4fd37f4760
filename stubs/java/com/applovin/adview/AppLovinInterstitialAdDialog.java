/* Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog: shows one loaded ad (adDisplayed), on the main looper. Not the vendor's code. */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAd ad;

    AppLovinInterstitialAdDialog() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void showAndRender(final AppLovinAd ad) {
        if (ad == null || this.ad != null) {
            return;
        }
        this.ad = ad;
        post(() -> {
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
        });
    }
}
