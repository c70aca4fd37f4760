/* Stand-in for the AdColony SDK's AdColonyInterstitial: a filled ad; show() opens it once. Not the vendor's code. */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private final AdColonyRewardListener reward;
    private boolean shown;
    private boolean destroyed;

    AdColonyInterstitial(AdColonyInterstitialListener listener, AdColonyRewardListener reward) {
        this.listener = listener;
        this.reward = reward;
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // a filled ad is good for one show
    public boolean isExpired() {
        return shown || destroyed;
    }

    public boolean show() {
        if (isExpired()) {
            return false;
        }
        shown = true;
        post(() -> listener.onOpened(this));
        return true;
    }

    public boolean destroy() {
        destroyed = true;
        return true;
    }
}
