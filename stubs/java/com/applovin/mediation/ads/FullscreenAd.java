/* Part of the AppLovin MAX stand-in (no vendor counterpart): what MaxInterstitialAd and MaxRewardedAd share. Loads for a non-empty ad unit id, shows once, and a shown ad can be closed with close(). Not the vendor's code. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.StandIn;

abstract class FullscreenAd<L extends MaxAdListener> {
    private final String adUnitId;
    L listener;
    private MaxAd ad;
    private boolean shown;
    private boolean closed;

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
        closed = false;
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
            if (ok) {
                listener.onAdDisplayed(shownAd);
            } else {
                listener.onAdDisplayFailed(shownAd, StandIn.error("Ad not ready or no activity"));
            }
        });
    }

    public void close() {
        if (shown && !closed) {
            closed = true;
            final MaxAd shownAd = ad;
            StandIn.post(() -> {
                if (listener != null) {
                    onClosed(listener, shownAd);
                    listener.onAdHidden(shownAd);
                }
            });
        }
    }
}
