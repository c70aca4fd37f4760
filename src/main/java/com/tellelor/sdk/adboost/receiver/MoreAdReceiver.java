package com.tellelor.sdk.adboost.receiver;

import android.content.Context;

import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;

public class MoreAdReceiver extends AdReceiver {
    private final AdAdapter adapter;
    private final AdAdapterListener listener;

    public MoreAdReceiver(Context context, String uniqueId, AdAdapter adapter, AdAdapterListener listener) {
        super(context, uniqueId, "more.displayed", "more.dismissed");
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    void onEvent(String event) {
        if (listener == null) {
            return;
        }
        if ("more.displayed".equals(event)) {
            listener.onAdShow(adapter);
        } else {
            listener.onAdClose(adapter);
        }
    }
}
