/* Stand-in for the Vungle 6.4 facade (also AdPlatform's probe class): init checks the app id (malformed or empty:
   InitCallback.onError), loadAd loads a well-formed placement (errors: code 9 before init, else a bad id), playAd
   plays a loaded one over the current activity (onAdStart) or reports onError: a tap on the ad is a CTA click, and
   its close control ends it completed (onAdEnd), getNativeAd hands a loaded one out as a native ad.
   Answers come on the main looper.
   Not the vendor's code. */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

import standin.AdScreen;

public final class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static final int BAD_ID = 1, NOT_LOADED = 2;
    private static Context context;
    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    private Vungle() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static boolean valid(String id) {
        return id != null && id.matches("[\\w.-]+");
    }

    private static VungleException check(String placementId) {
        if (!initialized) return new VungleException(VungleException.VUNGLE_NOT_INTIALIZED, "Vungle is not initialized");
        return valid(placementId) ? null : new VungleException(BAD_ID, "invalid placement: " + placementId);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent status, String version) {
    }

    public static void init(final String appId, final Context ctx, final InitCallback callback) {
        post(() -> {
            if (ctx == null || !valid(appId)) {
                callback.onError(new VungleException(BAD_ID, "invalid app id: " + appId));
                return;
            }
            context = ctx;
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final VungleException e = check(placementId);
        post(() -> {
            if (e != null) {
                callback.onError(placementId, e);
                return;
            }
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        VungleException e = check(placementId);
        final VungleException error = e != null || loaded.remove(placementId) ? e
                : new VungleException(NOT_LOADED, "no ad loaded for " + placementId);
        final boolean[] clicked = {false};
        if (error != null || AdScreen.show(null, "Vungle", placementId, () -> clicked[0] = true,
                () -> post(() -> callback.onAdEnd(placementId, true, clicked[0]))) == null) {
            post(() -> callback.onError(placementId, error != null ? error
                    : new VungleException(NOT_LOADED, "no activity to play " + placementId + " on")));
            return;
        }
        post(() -> callback.onAdStart(placementId));
    }

    public static VungleNativeAd getNativeAd(final String placementId, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            post(() -> callback.onError(placementId, new VungleException(NOT_LOADED, "no ad loaded for " + placementId)));
            return null;
        }
        return new VungleNativeAd(context, placementId, callback);
    }
}
