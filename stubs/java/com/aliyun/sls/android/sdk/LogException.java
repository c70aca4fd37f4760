package com.aliyun.sls.android.sdk;

/** Stand-in for the Aliyun Log Service (SLS) Android SDK, written for this project from its callers; not the vendor's code. */
public class LogException extends Exception {
    public LogException(String message) {
        super(message);
    }
}
