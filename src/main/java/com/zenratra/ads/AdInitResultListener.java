/*
 * Receives the outcome of an ad SDK initialization: onSuccess, or onFailure with an AdError.
 */
package com.zenratra.ads;

public interface AdInitResultListener {
    void onSuccess();

    void onFailure(AdError adError);
}
