/* Stand-in for the Facebook Audience Network SDK's AdView: a banner view that loads for a well-formed placement id (or a bid payload for it) and reports a click when clicked. Not the vendor's code. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        load(StandIn.validPlacement(placementId) ? null : StandIn.badPlacement(placementId));
    }

    public void loadAdFromBid(String payload) {
        load(StandIn.validPayload(placementId, payload) ? null : StandIn.badPayload());
    }

    private void load(final AdError error) {
        loaded = false;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(this, error);
            } else {
                // A successful load draws nothing in the view and never calls onLoggingImpression,
                // unlike the Audience Network SDK, which renders the banner and reports its
                // impression.
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded && listener != null) {
            StandIn.post(() -> listener.onAdClicked(this));
            return true;
        }
        return handled;
    }

    public static final class LoadAdConfig {
        AdListener listener;

        public LoadAdConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
