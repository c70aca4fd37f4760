/* Stand-in for Smaato's Unified Bidding request error: why a prebid failed. Not the vendor's code. */
package com.smaato.sdk.ub;

public final class UBBidRequestError {
    public final Object error;

    UBBidRequestError(Object error) {
        this.error = error;
    }
}
