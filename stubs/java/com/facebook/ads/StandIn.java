/* Part of the Facebook Audience Network stand-in (no vendor counterpart): posts callbacks on the main looper and checks placement ids. Not the vendor's code. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class StandIn {
    static final int ERROR_INVALID_PLACEMENT = 1011;
    static final int ERROR_NOT_LOADED = 2001;

    private StandIn() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // a placement id is "<appId>_<placement>"
    static boolean validPlacement(String id) {
        return id != null && id.matches("[^_\\s]+_[^\\s]+");
    }

    // a bid payload starts with the placement it was won for (com.facebook.bidding.FBAdBidResponse)
    static boolean validPayload(String placementId, String payload) {
        return validPlacement(placementId) && payload != null && payload.startsWith(placementId + "|");
    }

    static AdError badPlacement(String id) {
        return new AdError(ERROR_INVALID_PLACEMENT, "Invalid placement id: '" + id + "'");
    }

    static AdError badPayload() {
        return new AdError(ERROR_INVALID_PLACEMENT, "Bid payload does not match the placement");
    }
}
