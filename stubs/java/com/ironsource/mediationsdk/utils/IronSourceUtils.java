/* Stand-in for ironSource's IronSourceUtils: the SDK version NGAdsAgent checks for (6.10.2). Not the vendor's code. */
package com.ironsource.mediationsdk.utils;

public final class IronSourceUtils {
    private IronSourceUtils() {
    }

    /**
     * Fixed here; ironSource's own returns the version of the SDK it ships in.
     */
    public static String getSDKVersion() {
        return "6.10.2";
    }
}
