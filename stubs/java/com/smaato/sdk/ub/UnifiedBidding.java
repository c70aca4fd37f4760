/* Stand-in for Smaato's UnifiedBidding prebids: answers on the main looper with a bid whose price is worked out from
   the ad space id and size (0.00 to 4.99, the same for the same input: a stand-in auction), or an error for an empty or
   malformed id or when SmaatoSdk has no init. Not the vendor's code. */
package com.smaato.sdk.ub;

import android.os.Handler;
import android.os.Looper;

import com.smaato.sdk.core.SmaatoSdk;

public final class UnifiedBidding {
    private UnifiedBidding() {
    }

    public static void prebidBanner(String adSpaceId, UBBannerSize size, PrebidListener listener) {
        prebid(adSpaceId, String.valueOf(size), listener);
    }

    public static void prebidInterstitial(String adSpaceId, PrebidListener listener) {
        prebid(adSpaceId, "interstitial", listener);
    }

    private static void prebid(final String adSpaceId, String format, final PrebidListener listener) {
        final String why = !SmaatoSdk.isInitialized() ? "SmaatoSdk is not initialized"
                : adSpaceId == null || !adSpaceId.matches("[\\w.-]+") ? "invalid ad space id: " + adSpaceId : null;
        final float price = why != null ? 0 : ((adSpaceId + format).hashCode() & 0x7fffffff) % 500 / 100f;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (why == null) listener.onPrebidResult(new UBBid(price), null);
            else listener.onPrebidResult(null, new UBBidRequestError(why));
        });
    }

    public interface PrebidListener {
        void onPrebidResult(UBBid bid, UBBidRequestError error);
    }
}
