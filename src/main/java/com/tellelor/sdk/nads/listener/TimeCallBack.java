/*
 * Callback pair for an asynchronous result: onSuccess receives a string, onFail a numeric code and
 * a message.
 */
package com.tellelor.sdk.nads.listener;

public interface TimeCallBack {
    void onSuccess(String time);

    void onFail(int code, String msg);
}
