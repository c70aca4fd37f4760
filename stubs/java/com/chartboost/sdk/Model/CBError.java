/* Stand-in for the Chartboost SDK's CBError: why an impression or a click failed. Not the vendor's code. */
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    public enum CBImpressionError {
        SESSION_NOT_STARTED, NO_AD_FOUND, NO_HOST_ACTIVITY
    }

    public enum CBClickError {
        NO_HOST_ACTIVITY
    }
}
