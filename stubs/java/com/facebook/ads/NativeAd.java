/* Stand-in for the Facebook Audience Network SDK's NativeAd: loads from a bid payload won for its placement, offers text made from that placement, and once its views are registered logs the impression and reports clicks on them. Not the vendor's code. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAdFromBid(String payload) {
        final boolean ok = StandIn.validPayload(placementId, payload);
        loaded = false;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ok) {
                listener.onError(this, StandIn.badPayload());
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
            listener.onMediaDownloaded(this);
        });
    }

    public String getAdvertiserName() {
        return loaded ? "Advertiser of " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? (AdSettings.testDevices.isEmpty() ? "" : "Test ad. ") + "Native ad for placement " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickables) {
        if (!loaded) {
            return;
        }
        for (View v : clickables) {
            v.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
        StandIn.post(() -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
            }
        });
    }
}
