/* Stand-in for Smaato's BannerError. Not the vendor's code. */
package com.smaato.sdk.banner.widget;

public enum BannerError {
    INVALID_REQUEST
}
