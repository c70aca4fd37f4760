/* Stand-in for the Google Mobile Ads SDK's RewardedAd: loads for an ad unit id of the form "ca-app-pub-<digits>/<digits>", shows once over the given activity (opened); its close control grants the reward, then closes. Not the vendor's code. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandIn;

import standin.AdScreen;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;
    private boolean shown;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback loadCallback) {
        final Integer error = StandIn.check(adUnitId, request);
        StandIn.post(() -> {
            if (error != null) {
                loadCallback.onRewardedAdFailedToLoad(error);
            } else {
                loaded = true;
                loadCallback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded && !shown;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean reused = shown;
        final boolean ok = isLoaded();
        shown = shown || ok;
        StandIn.post(() -> {
            if (ok && AdScreen.show(activity, "AdMob", adUnitId, () -> {
            }, () -> {
                callback.onUserEarnedReward(new RewardItem() {
                });
                callback.onRewardedAdClosed();
            }) != null) {
                callback.onRewardedAdOpened();
            } else {
                callback.onRewardedAdFailedToShow(reused ? RewardedAdCallback.ERROR_CODE_AD_REUSED
                        : RewardedAdCallback.ERROR_CODE_NOT_READY);
            }
        });
    }
}
