/* Part of the AppLovin MAX stand-in (no vendor counterpart): what MaxInterstitialAd and MaxRewardedAd share. Loads for a non-empty ad unit id, shows once over the given activity: a tap on it is a click, its close control hides it. Not the vendor's code. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.StandIn;

import standin.AdScreen;

abstract class FullscreenAd<L extends MaxAdListener> {
    private final String adUnitId;
    L listener;
    private MaxAd ad;
    private boolean shown;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    void onClosed(L listener, MaxAd ad) {
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad = null;
        shown = false;
        final boolean ok = StandIn.validAdUnitId(adUnitId);
        StandIn.post(() -> {
            if (ok) {
                ad = StandIn.newAd();
            }
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, StandIn.badAdUnitId(adUnitId));
            }
        });
    }

    public boolean isReady() {
        return ad != null && !shown;
    }

    public void showAd(Activity activity) {
        final MaxAd shownAd = ad;
        final boolean ok = isReady() && activity != null;
        shown = shown || ok;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (ok && AdScreen.show(activity, "AppLovin MAX", adUnitId, () -> listener.onAdClicked(shownAd), () -> {
                onClosed(listener, shownAd);
                listener.onAdHidden(shownAd);
            }) != null) {
                listener.onAdDisplayed(shownAd);
            } else {
                listener.onAdDisplayFailed(shownAd, StandIn.error("Ad not ready or no activity"));
            }
        });
    }
}
