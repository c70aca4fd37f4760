/* Stand-in for ironSource's rewarded-video listener, designed for the project's IronSourceVideo.
   Not the vendor's code. */
package com.ironsource.mediationsdk;

public interface RewardedVideoListener {
    void onRewardedVideoAdReady();

    void onRewardedVideoAdLoadFailed(IronSourceError error);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdShowFailed(IronSourceError error);

    void onRewardedVideoAdClicked(String placementName);

    void onRewardedVideoAdRewarded(String placementName);

    void onRewardedVideoAdClosed();
}
