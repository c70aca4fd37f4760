/* Stand-in for the AppLovin MAX SDK's MaxRewardedAdListener. Not the vendor's code. */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
