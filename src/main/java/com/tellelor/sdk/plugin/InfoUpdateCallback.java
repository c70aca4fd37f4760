/*
 * Called by BaseAgent once a fetched or stored app config has been applied.
 */
package com.tellelor.sdk.plugin;

public interface InfoUpdateCallback {
    void onCall();
}
