/* Stand-in for the AppLovin SDK's AppLovinAd: a loaded ad, handed to the show call and the listeners. Not the vendor's code. */
package com.applovin.sdk;

public interface AppLovinAd {
}
