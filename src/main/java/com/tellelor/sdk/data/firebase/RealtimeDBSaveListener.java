/*
 * Receives the asynchronous success or failure of Realtime Database writes.
 */
package com.tellelor.sdk.data.firebase;

public interface RealtimeDBSaveListener {

    void onComplete();

    void onFailed();
}
