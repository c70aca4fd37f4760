/* Stand-in for the Facebook bidding kit's FBAdBidFormat: the ad format a bid is asked for. Not the vendor's code. */
package com.facebook.bidding;

public enum FBAdBidFormat {
    BANNER_HEIGHT_50(0.5), INTERSTITIAL(2.0), REWARDED_VIDEO(4.0), NATIVE(1.0);

    // floor of the bid in this format, in USD per thousand impressions
    final double floor;

    FBAdBidFormat(double floor) {
        this.floor = floor;
    }
}
