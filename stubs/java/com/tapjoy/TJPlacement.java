/* Stand-in for Tapjoy's TJPlacement: requestContent loads it (request success, then content ready) when Tapjoy is
   connected and the placement name is well formed, else onRequestFailure; showContent shows it once over Tapjoy's
   activity, or the current one (content shown, video start): a tap on it is a click, its close control completes the
   video and dismisses it.
   All answers come on the main looper. Not the vendor's code. */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

import standin.AdScreen;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void setVideoListener(TJPlacementVideoListener l) {
        videoListener = l;
    }

    public boolean isContentAvailable() {
        return ready;
    }

    public boolean isContentReady() {
        return ready;
    }

    public void requestContent() {
        final TJError error = !Tapjoy.isConnected() ? new TJError(1, "Tapjoy is not connected")
                : name == null || !name.matches("[\\w.-]+") ? new TJError(2, "invalid placement: " + name) : null;
        post(() -> {
            if (error != null) {
                listener.onRequestFailure(this, error);
                return;
            }
            ready = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public void showContent() {
        if (!ready || AdScreen.show(Tapjoy.activity, "Tapjoy", name, () -> post(() -> listener.onClick(this)), () -> {
            if (videoListener != null) post(() -> videoListener.onVideoComplete(this));
            post(() -> listener.onContentDismiss(this));
        }) == null) return;
        ready = false;
        post(() -> listener.onContentShow(this));
        if (videoListener != null) post(() -> videoListener.onVideoStart(this));
    }
}
