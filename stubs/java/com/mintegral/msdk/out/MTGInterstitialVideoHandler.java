/* Stand-in for Mintegral's interstitial-video handler: loads for its unit id (an empty or malformed id, or no init,
   fails), shows once when loaded (onAdShow) or reports onShowFail. Tests drive the shown ad with clickShownAd() and
   closeShownAd(completed). Answers come through the listener on the main looper. Not the vendor's code. */
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGInterstitialVideoHandler {
    private static MTGInterstitialVideoHandler shown;
    private final String unitId;
    private VideoAdListener listener;
    private boolean ready;
    private String rewardId;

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
        rewardId = reward;
        shown = this;
        deliver(() -> listener.onAdShow());
    }

    public static void clickShownAd() {
        final MTGInterstitialVideoHandler h = shown;
        if (h != null) h.deliver(() -> h.listener.onVideoAdClicked(h.unitId));
    }

    public static void closeShownAd(final boolean completed) {
        final MTGInterstitialVideoHandler h = shown;
        shown = null;
        if (h != null) h.deliver(() -> h.listener.onAdClose(completed, h.rewardId));
    }
}
