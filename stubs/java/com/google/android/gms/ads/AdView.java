/* Stand-in for the Google Mobile Ads SDK's AdView: a banner view that loads for an ad unit id of the form "ca-app-pub-<digits>/<digits>" and, when clicked after loading, reports the ad opened and the user leaving the app. Not the vendor's code. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;
    private String adUnitId;
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(adSize.width > 0 ? (int) (adSize.width * density) : 0);
        setMinimumHeight((int) (adSize.height * density));
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        final Integer error = StandIn.check(adUnitId, request);
        loaded = false;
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

    // a banner does not refresh on its own here, so there is nothing to pause
    public void pause() {
    }

    public void resume() {
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded && listener != null) {
            StandIn.post(() -> {
                listener.onAdOpened();
                listener.onAdLeftApplication();
            });
            return true;
        }
        return handled;
    }
}
