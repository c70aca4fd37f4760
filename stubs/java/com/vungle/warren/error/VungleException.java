/* Stand-in for Vungle's VungleException: an error code (9 = not initialized, as the adapters test) and a message.
   Not the vendor's code. */
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int VUNGLE_NOT_INTIALIZED = 9;
    private final int code;

    public VungleException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
