/*
 * Error code and message handed to ad listeners; the three shared constants stand for server
 * failure, no fill and internal error, with codes 1001 to 1003.
 */
package com.zenratra.ads;

public class AdError {
    public static final AdError SERVER_ERROR = new AdError(1001, "server error");
    public static final AdError NO_FILL = new AdError(1002, "no fill");
    public static final AdError INTERNAL_ERROR = new AdError(1003, "internal error");

    public int errCode;
    public String errMsg;

    public AdError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
