/* Stand-in for Smaato's Unified Bidding banner size. Not the vendor's code. */
package com.smaato.sdk.ub;

public enum UBBannerSize {
    XX_LARGE_320x50
}
