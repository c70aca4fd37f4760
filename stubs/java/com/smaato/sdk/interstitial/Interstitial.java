/* Stand-in for Smaato's Interstitial loader: loads an ad for an ad space id and answers on the main looper;
   an empty or malformed id, or no SmaatoSdk init, fails through onAdFailedToLoad. Not the vendor's code. */
package com.smaato.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.smaato.sdk.core.SmaatoSdk;

public final class Interstitial {
    private Interstitial() {
    }

    public static void loadAd(final String adSpaceId, final EventListener listener) {
        final boolean ok = SmaatoSdk.isInitialized() && adSpaceId != null && adSpaceId.matches("[\\w.-]+");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) listener.onAdLoaded(new InterstitialAd(adSpaceId, listener));
            else listener.onAdFailedToLoad(new InterstitialRequestError(InterstitialError.INVALID_REQUEST, adSpaceId));
        });
    }
}
