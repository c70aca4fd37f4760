package com.tellelor.sdk.adboost.receiver;

import android.content.Context;

import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.ExitAdapterListener;

public class ExitReceiver extends AdReceiver {
    private final AdAdapter adapter;
    private final ExitAdapterListener listener;

    public ExitReceiver(Context context, String uniqueId, AdAdapter adapter, ExitAdapterListener listener) {
        super(context, uniqueId, "interstitial.clicked", "interstitial.exit.clicked", "interstitial.no.clicked");
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    void onEvent(String event) {
        if (listener == null) {
            return;
        }
        if ("interstitial.clicked".equals(event)) {
            listener.onAdClicked(adapter);
        } else if ("interstitial.exit.clicked".equals(event)) {
            listener.onExitClicked(adapter);
        } else {
            listener.onNoClicked(adapter);
        }
    }
}
