/* Stand-in for the InMobi SDK's InMobiInterstitial: loads for a positive placement id (received, then succeeded), shows once over the given activity (will display, displayed; or display failed): a tap on it is a click, its close control ends the video (rewards unlocked) and dismisses it, its skip control dismisses it before the end. Not the vendor's code. */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;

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
            View ad = ok ? AdScreen.show(context, "InMobi", String.valueOf(placementId),
                    () -> listener.onAdClicked(this, new HashMap<>()), () -> {
                        listener.onRewardsUnlocked(this, new HashMap<>());
                        listener.onAdDismissed(this);
                    }) : null;
            if (ad != null) {
                AdScreen.addSkip(ad, () -> listener.onAdDismissed(this));
                listener.onAdWillDisplay(this);
                listener.onAdDisplayed(this);
            } else {
                listener.onAdDisplayFailed(this);
            }
        });
    }
}
