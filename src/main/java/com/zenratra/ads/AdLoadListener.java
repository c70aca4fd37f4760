/*
 * Receives the outcome of an ad load: loadSuccess, or loadError carrying an AdError.
 */
package com.zenratra.ads;

public interface AdLoadListener {
    void loadSuccess();

    void loadError(AdError adError);
}
