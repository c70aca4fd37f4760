/* Stand-in for Smaato's InterstitialRequestError: why a load failed. Not the vendor's code. */
package com.smaato.sdk.interstitial;

public final class InterstitialRequestError {
    private final InterstitialError error;
    private final String adSpaceId;

    InterstitialRequestError(InterstitialError error, String adSpaceId) {
        this.error = error;
        this.adSpaceId = adSpaceId;
    }

    public InterstitialError getInterstitialError() {
        return error;
    }

    @Override
    public String toString() {
        return error + " (" + adSpaceId + ")";
    }
}
