/*
 * Extends AdListener with two endings of an interstitial: playback reaching its end, or the user
 * skipping it.
 */
package com.zenratra.ads;

public interface InterstitialAdListener extends AdListener {
    void onAdShowEnd();

    void onAdSkip();
}
