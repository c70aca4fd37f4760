/*
 * Callbacks for an ad's click, its close and whether it showed.
 */
package com.zenratra.ads;

public interface AdListener {
    void onAdClicked();

    void onAdColsed();

    void onAdShowSuccess();

    void onAdShowFailed(AdError adError);
}
