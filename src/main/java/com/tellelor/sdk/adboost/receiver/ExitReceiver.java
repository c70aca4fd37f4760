/*
 * An AdReceiver for exit ads that hands the base class the context, id, adapter, listener and
 * three actions: interstitial click, exit click and no click.
 */
package com.tellelor.sdk.adboost.receiver;

import android.content.Context;

import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.ExitAdapterListener;

public class ExitReceiver extends AdReceiver {
    public ExitReceiver(Context context, String uniqueId, AdAdapter adapter, ExitAdapterListener listener) {
        super(context, uniqueId, adapter, listener, "interstitial.clicked", "interstitial.exit.clicked", "interstitial.no.clicked");
    }
}
