/* Stand-in for ironSource's error: a code and a message. Not the vendor's code. */
package com.ironsource.mediationsdk;

public class IronSourceError {
    public final int code;
    public final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
