/*
 * Unchecked form of YiException for application-level errors, so callers need not declare or catch
 * it.
 */
package com.tellelor.sdk.data.utils;

/**
 * 应用层运行时异常
 *
 */

public class YiRuntimeException extends RuntimeException {

    public YiRuntimeException(String message) {
        super(message);
    }

    public YiRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
