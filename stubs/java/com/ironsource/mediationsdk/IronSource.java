/* Stand-in for the ironSource facade, designed for the project's IronSource adapters (the project holds no call into
   the real SDK): init with an app key; one interstitial and one rewarded video, each loaded when asked (a malformed or
   empty app key, or no init, fails the load) and shown once for a placement name (empty = default; malformed fails).
   Shows also need a resumed activity (init, onResume; onPause clears it): the ad is put over it, a tap on it is a
   click, and its close control closes it (a rewarded video rewards first). Answers come through the set
   listeners on the main looper. Not the vendor's code. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.AdScreen;

public final class IronSource {
    private static final int NOT_INIT = 1, BAD_KEY = 2, NOT_READY = 3, BAD_PLACEMENT = 4;
    private static String appKey;
    private static Activity activity;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
    private static boolean interstitialReady, rewardedReady;

    private IronSource() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static boolean valid(String id) {
        return id != null && id.matches("[\\w.-]+");
    }

    public static void init(Activity a, String key) {
        activity = a;
        appKey = key;
    }

    public static void onResume(Activity a) {
        activity = a;
    }

    public static void onPause(Activity a) {
        if (activity == a) activity = null;
    }

    private static IronSourceError loadError() {
        if (appKey == null) return new IronSourceError(NOT_INIT, "IronSource is not initialized");
        return valid(appKey) ? null : new IronSourceError(BAD_KEY, "invalid app key: " + appKey);
    }

    private static IronSourceError showError(boolean ready, String placement) {
        if (!ready) return new IronSourceError(NOT_READY, "no ad loaded");
        if (activity == null) return new IronSourceError(NOT_READY, "no resumed activity");
        boolean ok = placement == null || placement.isEmpty() || valid(placement);
        return ok ? null : new IronSourceError(BAD_PLACEMENT, "invalid placement: " + placement);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final IronSourceError e = loadError();
        post(() -> {
            interstitialReady = e == null;
            if (e == null) interstitialListener.onInterstitialAdReady();
            else interstitialListener.onInterstitialAdLoadFailed(e);
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        final IronSourceError e = showError(interstitialReady, placementName);
        if (e != null) {
            post(() -> interstitialListener.onInterstitialAdShowFailed(e));
            return;
        }
        interstitialReady = false;
        AdScreen.show(activity, "ironSource", placementName, () -> interstitialListener.onInterstitialAdClicked(),
                () -> interstitialListener.onInterstitialAdClosed());
        post(() -> interstitialListener.onInterstitialAdOpened());
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void loadRewardedVideo() {
        final IronSourceError e = loadError();
        post(() -> {
            rewardedReady = e == null;
            if (e == null) rewardedListener.onRewardedVideoAdReady();
            else rewardedListener.onRewardedVideoAdLoadFailed(e);
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady;
    }

    public static void showRewardedVideo(String placementName) {
        final IronSourceError e = showError(rewardedReady, placementName);
        if (e != null) {
            post(() -> rewardedListener.onRewardedVideoAdShowFailed(e));
            return;
        }
        rewardedReady = false;
        AdScreen.show(activity, "ironSource", placementName, () -> rewardedListener.onRewardedVideoAdClicked(placementName),
                () -> {
                    rewardedListener.onRewardedVideoAdRewarded(placementName);
                    rewardedListener.onRewardedVideoAdClosed();
                });
        post(() -> rewardedListener.onRewardedVideoAdOpened());
    }
}
