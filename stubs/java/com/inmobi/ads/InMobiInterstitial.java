/* Stand-in for the InMobi SDK's InMobiInterstitial: loads for a positive placement id (received, then succeeded), shows once over the given activity (will display, displayed; or display failed): a tap on it is a click, its close control dismisses it. Not the vendor's code. */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

import standin.AdScreen;


public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean loaded;
    private boolean shown;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        final InMobiAdRequestStatus error = StandIn.check(placementId);
        loaded = false;
        shown = false;
        StandIn.post(() -> {
            if (error != null) {
                listener.onAdLoadFailed(this, error);
            } else {
                loaded = true;
                listener.onAdReceived(this);
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public void show() {
        final boolean ok = loaded && !shown;
        shown = shown || ok;
        StandIn.post(() -> {
            if (ok && AdScreen.show(context, "InMobi", String.valueOf(placementId),
                    () -> listener.onAdClicked(this, new HashMap<>()), () -> listener.onAdDismissed(this)) != null) {
                listener.onAdWillDisplay(this);
                listener.onAdDisplayed(this);
            } else {
                listener.onAdDisplayFailed(this);
            }
        });
    }
}
