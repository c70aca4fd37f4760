/* Stand-in for Mintegral's interstitial-video handler: loads for its unit id (an empty or malformed id, or no init,
   fails), shows once when loaded over the current activity (onAdShow) or reports onShowFail; a tap on the ad is a
   click, its close control closes it as fully viewed.
   Answers come through the listener on the main looper. Not the vendor's code. */
package com.mintegral.msdk.out;

import android.content.Context;

import standin.AdScreen;

public class MTGInterstitialVideoHandler {
    private final Context context;
    private final String unitId;
    private VideoAdListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.context = context;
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

    void show(final String reward, boolean rewardOk) {
        if (!ready || !rewardOk || AdScreen.show(context, "Mintegral", unitId,
                () -> deliver(() -> listener.onVideoAdClicked(unitId)),
                () -> deliver(() -> listener.onAdClose(true, reward))) == null) {
            final String why = !ready ? "no ad loaded for " + unitId
                    : !rewardOk ? "invalid reward id: " + reward : "no activity to show on";
            deliver(() -> listener.onShowFail(why));
            return;
        }
        ready = false;
        deliver(() -> listener.onAdShow());
    }
}
