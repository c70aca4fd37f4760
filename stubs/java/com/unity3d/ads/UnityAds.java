/* Stand-in for the Unity Ads facade (also AdPlatform's probe class). initialize checks the game id (malformed or
   empty: onUnityAdsError INITIALIZE_FAILED); a placement loads once asked for by isReady(placementId) (the project
   has no load call), also when asked before init ends, and then reports onUnityAdsReady; a malformed placement id
   reports INVALID_ARGUMENT once. show starts a ready placement over the given activity (onUnityAdsStart) or
   reports SHOW_ERROR; a tap on the ad is a click, its close control finishes it as completed.
   All answers come through
   the listener on the main looper. Not the vendor's code. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.LinkedHashSet;
import java.util.Set;

import standin.AdScreen;

public final class UnityAds {
    public enum FinishState { SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR }

    public enum PlacementState { WAITING, READY }

    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;
    private static final Set<String> asked = new LinkedHashSet<>(), ready = new LinkedHashSet<>();

    private UnityAds() {
    }

    private static boolean valid(String id) {
        return id != null && id.matches("[\\w.-]+");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) r.run();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsExtendedListener l) {
        listener = l;
        post(() -> {
            if (activity == null || !valid(gameId)) {
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "invalid game id: " + gameId);
                return;
            }
            initialized = true;
            for (String p : asked) load(p);
        });
    }

    private static void load(final String placementId) {
        post(() -> {
            if (!asked.contains(placementId)) return;
            if (!valid(placementId)) {
                listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "invalid placement: " + placementId);
                return;
            }
            asked.remove(placementId);
            ready.add(placementId);
            listener.onUnityAdsPlacementStateChanged(placementId, PlacementState.WAITING, PlacementState.READY);
            listener.onUnityAdsReady(placementId);
        });
    }

    public static boolean isReady() {
        return !ready.isEmpty();
    }

    public static boolean isReady(String placementId) {
        if (ready.contains(placementId)) return true;
        if (asked.add(placementId) && initialized) load(placementId);
        return false;
    }

    public static void show(Activity activity) {
        show(activity, ready.isEmpty() ? null : ready.iterator().next());
    }

    public static void show(Activity activity, final String placementId) {
        if (!ready.remove(placementId) || AdScreen.show(activity, "Unity Ads", placementId,
                () -> post(() -> listener.onUnityAdsClick(placementId)),
                () -> post(() -> listener.onUnityAdsFinish(placementId, FinishState.COMPLETED))) == null) {
            post(() -> listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement not ready: " + placementId));
            return;
        }
        post(() -> listener.onUnityAdsStart(placementId));
    }
}
