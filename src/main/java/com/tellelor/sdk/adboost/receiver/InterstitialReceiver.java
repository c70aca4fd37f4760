package com.tellelor.sdk.adboost.receiver;

import android.content.Context;

import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;

public class InterstitialReceiver extends AdReceiver {
    private final AdAdapter adapter;
    private final AdAdapterListener listener;

    public InterstitialReceiver(Context context, String uniqueId, AdAdapter adapter, AdAdapterListener listener) {
        super(context, uniqueId, "interstitial.displayed", "interstitial.clicked", "interstitial.dismissed");
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    void onEvent(String event) {
        if (listener == null) {
            return;
        }
        if ("interstitial.displayed".equals(event)) {
            listener.onAdShow(adapter);
        } else if ("interstitial.clicked".equals(event)) {
            listener.onAdClicked(adapter);
        } else {
            listener.onAdClose(adapter);
        }
    }
}
