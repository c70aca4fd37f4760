/* Stand-in for the AppLovin MAX SDK's MaxNativeAdView: the view of a loaded native ad; a click on it reports a click on that ad. Not the vendor's code. */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.StandIn;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdLoader loader;
    private final MaxAd ad;

    MaxNativeAdView(Context context, MaxNativeAdLoader loader, MaxAd ad) {
        super(context);
        this.loader = loader;
        this.ad = ad;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        final MaxNativeAdListener listener = loader.listener;
        if (listener != null && loader.isLive(ad)) {
            StandIn.post(() -> listener.onNativeAdClicked(ad));
            return true;
        }
        return handled;
    }
}
