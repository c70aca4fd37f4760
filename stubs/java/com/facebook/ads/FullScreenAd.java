/* Part of the Facebook Audience Network stand-in (no vendor counterpart): what InterstitialAd and RewardedVideoAd share. Loads when asked, shows over the current activity (a tap on it is a click, its close control the close), answers on the main looper. Not the vendor's code. */
package com.facebook.ads;

import android.content.Context;

import standin.AdScreen;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Context context;
    final String placementId;
    L listener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    FullScreenAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    abstract void onShown();

    abstract void onClosed();

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    void load() {
        load(StandIn.validPlacement(placementId) ? null : StandIn.badPlacement(placementId));
    }

    public void loadAdFromBid(String payload) {
        load(StandIn.validPayload(placementId, payload) ? null : StandIn.badPayload());
    }

    private void load(final AdError error) {
        loaded = false;
        shown = false;
        StandIn.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(this, error);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return shown || destroyed;
    }

    public boolean show() {
        if (!loaded || isAdInvalidated()) {
            StandIn.post(() -> {
                if (listener != null) {
                    listener.onError(this, new AdError(StandIn.ERROR_NOT_LOADED, "Ad not loaded or already shown"));
                }
            });
            return false;
        }
        shown = true;
        StandIn.post(() -> {
            if (listener != null && AdScreen.show(context, "Facebook", placementId, () -> listener.onAdClicked(this),
                    this::onClosed) != null) {
                onShown();
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
