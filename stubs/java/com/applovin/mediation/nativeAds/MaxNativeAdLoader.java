/* Stand-in for the AppLovin MAX SDK's MaxNativeAdLoader: loads a native ad and its view for a non-empty ad unit id, answering on the main looper; destroy(ad) retires one ad, destroy() the loader. Not the vendor's code. */
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.StandIn;

import java.util.HashSet;
import java.util.Set;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private final Set<MaxAd> live = new HashSet<>();
    MaxNativeAdListener listener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    boolean isLive(MaxAd ad) {
        return !destroyed && live.contains(ad);
    }

    public void loadAd() {
        final boolean ok = StandIn.validAdUnitId(adUnitId);
        StandIn.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (ok) {
                MaxAd ad = StandIn.newAd();
                live.add(ad);
                listener.onNativeAdLoaded(new MaxNativeAdView(context, this, ad), ad);
            } else {
                listener.onNativeAdLoadFailed(adUnitId, StandIn.badAdUnitId(adUnitId));
            }
        });
    }

    public void destroy(MaxAd ad) {
        live.remove(ad);
    }

    public void destroy() {
        destroyed = true;
        live.clear();
        listener = null;
    }
}
