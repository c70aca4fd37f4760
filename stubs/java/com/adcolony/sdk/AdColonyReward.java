/* Stand-in for the AdColony SDK's AdColonyReward: a reward granted after a rewarded ad. Not the vendor's code. */
package com.adcolony.sdk;

public class AdColonyReward {
    AdColonyReward() {
    }
}
