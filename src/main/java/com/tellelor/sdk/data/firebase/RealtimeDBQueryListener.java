/*
 * Receives one-shot Realtime Database query results or error codes.
 */
package com.tellelor.sdk.data.firebase;

public interface RealtimeDBQueryListener {

    void queryComplete(Object value);

    void queryFailed(int errorCode, String errorMsg);
}
