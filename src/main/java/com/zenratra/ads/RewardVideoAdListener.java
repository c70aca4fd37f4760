/*
 * Adds to the ad callbacks the end of the video and the reward's outcome.
 */
package com.zenratra.ads;

public interface RewardVideoAdListener extends AdListener {
    void onAdShowEnd();

    void onAdAwardSuccess();

    void onAdAwardFailed(AdError adError);
}
