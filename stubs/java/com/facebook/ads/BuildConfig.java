/* Stand-in for the Facebook Audience Network SDK's BuildConfig: the version the project checks by reflection. Not the vendor's code. */
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "5.6.0";

    private BuildConfig() {
    }
}
