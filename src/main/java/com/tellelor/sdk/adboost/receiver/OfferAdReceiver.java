package com.tellelor.sdk.adboost.receiver;

import android.content.Context;

import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;

public class OfferAdReceiver extends AdReceiver {
    private final AdAdapter adapter;
    private final AdAdapterListener listener;

    public OfferAdReceiver(Context context, String uniqueId, AdAdapter adapter, AdAdapterListener listener) {
        super(context, uniqueId, "offer.displayed", "offer.dismissed");
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    void onEvent(String event) {
        if (listener == null) {
            return;
        }
        if ("offer.displayed".equals(event)) {
            listener.onAdShow(adapter);
        } else {
            listener.onAdClose(adapter);
        }
    }
}
