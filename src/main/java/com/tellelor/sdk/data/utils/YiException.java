/*
 * Checked exception for application-level errors, with a message and an optional cause.
 */
package com.tellelor.sdk.data.utils;

/**
 * 应用层异常
 *
 */

public class YiException extends Exception {

    public YiException(String message) {
        super(message);
    }

    public YiException(String message, Throwable cause) {
        super(message, cause);
    }
}
