/*
 * An AdReceiver for interstitials that hands the base class the context, id, adapter, listener and
 * three actions: displayed, clicked and dismissed.
 */
package com.tellelor.sdk.adboost.receiver;

import android.content.Context;

import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;

public class InterstitialReceiver extends AdReceiver {
    public InterstitialReceiver(Context context, String uniqueId, AdAdapter adapter, AdAdapterListener listener) {
        super(context, uniqueId, adapter, listener, "interstitial.displayed", "interstitial.clicked", "interstitial.dismissed");
    }
}
