/* Stand-in for Tapjoy's TJError: code and message of a failed request. Not the vendor's code. */
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
