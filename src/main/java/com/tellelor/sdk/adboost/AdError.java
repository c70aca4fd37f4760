/*
 * Describes an ad failure as a code and a message, with shared instances for no fill (1001) and
 * network errors (1000); toString joins them, e.g. "1001 No fill".
 */
package com.tellelor.sdk.adboost;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }
}
