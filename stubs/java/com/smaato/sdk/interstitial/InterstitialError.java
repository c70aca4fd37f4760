/* Stand-in for Smaato's InterstitialError. Not the vendor's code. */
package com.smaato.sdk.interstitial;

public enum InterstitialError {
    INVALID_REQUEST, AD_UNLOADED
}
