/* Stand-in for the AppLovin SDK's AppLovinAdSize. Not the vendor's code. */
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
