/* Stand-in for Unity Ads' BuildConfig: the version NGAdsAgent reads by reflection (3.3.0). Not the vendor's code. */
package com.unity3d.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "3.3.0";
}
