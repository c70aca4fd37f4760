/*
 * Listens only for the more screen's displayed and dismissed events, so its listener hears show
 * and close but never click or exit.
 */
package com.tellelor.sdk.adboost.receiver;

import android.content.Context;

import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;

public class MoreAdReceiver extends AdReceiver {
    public MoreAdReceiver(Context context, String uniqueId, AdAdapter adapter, AdAdapterListener listener) {
        super(context, uniqueId, adapter, listener, "more.displayed", "more.dismissed");
    }
}
