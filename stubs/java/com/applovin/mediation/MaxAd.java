/* Stand-in for the AppLovin MAX SDK's MaxAd: a loaded ad, handed to the listeners. Not the vendor's code. */
package com.applovin.mediation;

public interface MaxAd {
}
