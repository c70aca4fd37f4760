/* Stand-in for the InMobi SDK's InMobiInterstitial: loads for a positive placement id (received, then succeeded), shows once (will display, displayed; or display failed). Not the vendor's code. */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;


public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean loaded;
    private boolean shown;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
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
            if (ok) {
                listener.onAdWillDisplay(this);
                listener.onAdDisplayed(this);
            } else {
                listener.onAdDisplayFailed(this);
            }
        });
    }
}
