/* Stand-in for the AdColony SDK's AdColonyReward: the outcome of a rewarded ad, successful when it was watched to the end. Not the vendor's code. */
package com.adcolony.sdk;

public class AdColonyReward {
    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
