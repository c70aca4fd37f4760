package com.tellelor.sdk;

/** Told when the SDK starts setting up and when its data is ready. */
public interface InitCallback {
    void onStart();

    void onEnd();
}
