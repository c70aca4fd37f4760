/*
 * Stands for an ad source that is released through onDestroy and that listeners receive to tell
 * which source reported.
 */
package com.tellelor.sdk.adboost.adapter;

public interface AdAdapter {
    void onDestroy();
}
