/*
 * Receives an adapter's load, error, click, show and close events, each with the adapter that
 * raised it. Every method has an empty default, so a subclass overrides only what it uses.
 */
package com.tellelor.sdk.adboost.adapter;

import android.view.View;

import com.tellelor.sdk.adboost.AdError;

/** What an adapter reports; a listener overrides what it needs. */
public abstract class AdAdapterListener {
    public void onAdLoaded(AdAdapter adapter) {
    }

    /**
     * This overload also carries the view the adapter produced.
     */
    public void onAdLoaded(AdAdapter adapter, View view) {
    }

    public void onAdError(AdAdapter adapter, AdError error) {
    }

    public void onAdClicked(AdAdapter adapter) {
    }

    public void onAdClose(AdAdapter adapter) {
    }

    public void onAdShow(AdAdapter adapter) {
    }
}
