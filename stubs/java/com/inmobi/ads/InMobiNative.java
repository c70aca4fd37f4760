/* Stand-in for the InMobi SDK's InMobiNative: loads for a positive placement id, offers text made from that placement, gives a primary view of the asked width (handing it out counts the impression), and reports a click when the app reports one. Not the vendor's code. */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative {
    private final long placementId;
    private final NativeAdEventListener listener;
    private boolean loaded;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        final InMobiAdRequestStatus error = StandIn.check(placementId);
        loaded = false;
        StandIn.post(() -> {
            if (error != null) {
                listener.onAdLoadFailed(this, error);
            } else {
                loaded = true;
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public String getAdTitle() {
        return loaded ? "InMobi ad " + placementId : null;
    }

    public String getAdDescription() {
        return loaded ? "Native ad for placement " + placementId : null;
    }

    public String getAdCtaText() {
        return loaded ? "Open" : null;
    }

    public String getAdIconUrl() {
        return loaded ? "https://i.inmobi.example/icon/" + placementId + ".png" : null;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!loaded) {
            return null;
        }
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width / 2));
        StandIn.post(() -> listener.onAdImpressed(this));
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (loaded) {
            StandIn.post(() -> {
                listener.onAdClicked(this);
                listener.onUserWillLeaveApplication(this);
            });
        }
    }
}
