/* Stand-in for Smaato's AutoReloadInterval: the project only turns reloading off. Not the vendor's code. */
package com.smaato.sdk.banner.ad;

public enum AutoReloadInterval {
    DISABLED
}
