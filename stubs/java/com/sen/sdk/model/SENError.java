/* Stand-in for the SEN SDK's error model (SENError): an error code and message. Not the vendor's code. */
package com.sen.sdk.model;

public class SENError {
    private final int code;
    private final String message;

    public SENError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
