/* Stand-in for Mintegral's interstitial-video handler: loads for its unit id (an empty or malformed id, or no init,
   fails), shows once when loaded (onAdShow) or reports onShowFail.
   Answers come through the listener on the main looper. Not the vendor's code. */
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGInterstitialVideoHandler {
    private final String unitId;
    private VideoAdListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setVideoAdListener(VideoAdListener l) {
        listener = l;
    }

    private void deliver(Runnable r) {
        MIntegralSDK.post(() -> {
            if (listener != null) r.run();
        });
    }

    public void load() {
        final String error = MIntegralSDK.loadError(unitId);
        deliver(() -> {
            ready = error == null;
            if (ready) listener.onVideoLoadSuccess(unitId);
            else listener.onVideoLoadFail(error);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        show(null, true);
    }

    void show(String reward, boolean rewardOk) {
        if (!ready || !rewardOk) {
            final String why = !ready ? "no ad loaded for " + unitId : "invalid reward id: " + reward;
            deliver(() -> listener.onShowFail(why));
            return;
        }
        ready = false;
        deliver(() -> listener.onAdShow());
    }
}
