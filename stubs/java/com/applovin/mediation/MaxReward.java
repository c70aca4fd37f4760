/* Stand-in for the AppLovin MAX SDK's MaxReward: the reward a rewarded ad grants. Not the vendor's code. */
package com.applovin.mediation;

public interface MaxReward {
}
