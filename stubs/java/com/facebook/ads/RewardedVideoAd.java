/* Stand-in for the Facebook Audience Network SDK's RewardedVideoAd: loads for a well-formed placement id (or a bid payload for it), shows over the current activity and reports the impression; its close control completes it, then closes. Not the vendor's code. */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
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
        listener.onLoggingImpression(this);
    }

    @Override
    void onClosed() {
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    public static final class LoadAdConfig {
        RewardedVideoAdListener listener;

        public LoadAdConfig withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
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
