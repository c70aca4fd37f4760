/* Stand-in for Smaato's Unified Bidding bid: the price of a prebid. Not the vendor's code. */
package com.smaato.sdk.ub;

public final class UBBid {
    public final float bidPrice;

    UBBid(float bidPrice) {
        this.bidPrice = bidPrice;
    }
}
