/* Stand-in for the AdColony SDK's AdColonyInterstitial: a filled ad; show() opens it once over the current activity: a tap on it is a click, its close control grants a rewarded ad's reward, then closes. Not the vendor's code. */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

import standin.AdScreen;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private final AdColonyRewardListener reward;
    private boolean shown;
    private boolean destroyed;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyRewardListener reward) {
        this.zoneId = zoneId;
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
        if (isExpired() || AdScreen.show(null, "AdColony", zoneId, () -> listener.onClicked(this), () -> {
            if (reward != null) {
                reward.onReward(new AdColonyReward());
            }
            listener.onClosed(this);
        }) == null) {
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
