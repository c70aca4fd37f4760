/* Stand-in for the SEN SDK's rewarded-ad listener, shaped by SenVideo. Not the vendor's code. */
package com.sen.sdk.listener;

import com.sen.sdk.model.SENError;

public interface RewardedAdListener {
    void onRewardedAdAvailabilityChanged(String placementId, boolean available, SENError error);

    void onRewardedAdStarted(String placementId);

    void onRewardedAdShowFailed(String placementId, SENError error);

    void onRewardedAdClicked(String placementId, String currencyName);

    void onRewardedAdEnded(String placementId);

    void onRewardedAdOpened(String placementId);

    void onRewardedAdClosed(String placementId);

    void onRewardedAdRewarded(String placementId, String rewardType, String rewardAmount, String customId);
}
