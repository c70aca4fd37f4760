/* Stand-in for the Google Mobile Ads SDK's MobileAds: SDK start-up. Not the vendor's code. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // ads here need no start-up: nothing else to do
    }
}
