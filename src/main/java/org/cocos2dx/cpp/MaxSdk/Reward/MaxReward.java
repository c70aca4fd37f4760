/*
 * Keeps a MAX rewarded ad loaded and reports each viewing's outcome to
 * AppActivity.finishWatchView, using the tag from the last playVideo call. InitMaxReward gets the
 * ad for the unit, registers this listener and starts loading. Hidden ads, failed displays and
 * failed loads all lead to another load, the last after a growing delay that each successful load
 * resets. A granted reward reports code 0 and a failed display reports code 1.
 */
package org.cocos2dx.cpp.MaxSdk.Reward;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;

public class MaxReward implements MaxRewardedAdListener {

    private String videoKey = "YOUR_REWARDED_AD_UNIT_ID";
    private MaxRewardedAd rewardedAd;
    private AppActivity _activity;
    private int retryAttempt;
    /**
     * Tag saved by playVideo and passed back in both finishWatchView calls; it is stored even when
     * no ad is ready to show.
     */
    private String _videoTag = "";

    public void InitMaxReward(AppActivity ac) {
        _activity = ac;
        rewardedAd =
                // Retrieve a rewarded ad with an Ad Unit ID.
                MaxRewardedAd.getInstance(videoKey, ac.getApplicationContext());
        rewardedAd.setListener(this);
        rewardedAd.loadAd();

    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public void onUserRewarded(MaxAd ad, com.applovin.mediation.MaxReward maxReward) {
        // Reports success with code 0 and the tag given to the most recent playVideo.
        AppActivity.finishWatchView(0, _videoTag);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

        // The `rewardedAd` ad is hidden. Pre-load the next ad.
        rewardedAd.loadAd();

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {

        // Rewarded ad failed to load.
        // Retry with exponentially higher delays, up to a maximum delay

        retryAttempt++;
        // Delay is 2^min(6, attempts) seconds, so the first failure waits 2000 ms, the second 4000
        // ms, and the sixth and later 64000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // The rewarded ad failed to display. Load the next ad
        rewardedAd.loadAd();
        // Reloads first, then reports code 1 with the current tag.
        AppActivity.finishWatchView(1, _videoTag);
    }

    public boolean hasVideoAd() {
        return rewardedAd.isReady();
    }

    public void playVideo(String videoTag) {
        _videoTag = videoTag;

        // With no ready ad nothing is shown and no listener callback fires, so callers can check
        // hasVideoAd first.
        if (rewardedAd.isReady())
            rewardedAd.showAd(_activity);
    }
}
