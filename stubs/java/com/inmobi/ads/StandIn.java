/* Part of the InMobi stand-in (no vendor counterpart): posts callbacks on the main looper and checks placement ids (positive numbers). Not the vendor's code. */
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;

final class StandIn {
    private StandIn() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // null when the placement id is valid, else why not
    static InMobiAdRequestStatus check(long placementId) {
        return placementId > 0 ? null : new InMobiAdRequestStatus("Invalid placement id: " + placementId);
    }
}
