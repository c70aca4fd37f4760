/* Stand-in for the AdColony SDK's AdColonyInterstitial: a filled ad; show() opens it once over the current activity: a tap on it is a click, its close control grants a rewarded ad's reward, then closes; a rewarded ad's skip control closes it with an unsuccessful reward. Not the vendor's code. */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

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
        View ad = isExpired() ? null : AdScreen.show(null, "AdColony", zoneId, () -> listener.onClicked(this), () -> {
            if (reward != null) {
                reward.onReward(new AdColonyReward(true));
            }
            listener.onClosed(this);
        });
        if (ad == null) {
            return false;
        }
        if (reward != null) {
            AdScreen.addSkip(ad, () -> {
                reward.onReward(new AdColonyReward(false));
                listener.onClosed(this);
            });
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
