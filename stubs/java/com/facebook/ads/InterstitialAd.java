/* Stand-in for the Facebook Audience Network SDK's InterstitialAd: loads for a well-formed placement id (or a bid payload for it), shows over the current activity, and reports display and impression; its close control dismisses it. Not the vendor's code. */
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public ShowAdConfig buildShowAdConfig() {
        return new ShowAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        load();
    }

    public boolean show(ShowAdConfig config) {
        return show();
    }

    @Override
    void onShown() {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
    }

    @Override
    void onClosed() {
        listener.onInterstitialDismissed(this);
    }

    public static final class LoadAdConfig {
        InterstitialAdListener listener;

        public LoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }

    public static final class ShowAdConfig {
        public ShowAdConfig build() {
            return this;
        }
    }
}
