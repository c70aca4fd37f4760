/* Stand-in for the AppLovin MAX SDK's MaxRewardedAd: one per ad unit id; as FullscreenAd, and its close control grants the reward before the hide. Not the vendor's code. */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    void onClosed(MaxRewardedAdListener listener, MaxAd ad) {
        // Every close grants the reward here; MAX rewards only a completed ad.
        listener.onUserRewarded(ad, new MaxReward() {
        });
    }
}
