/* Stand-in for the AdColony SDK's AdColonyRewardListener. Not the vendor's code. */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
