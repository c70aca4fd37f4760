/*
 * One callback, onIconClick, for a listener to implement.
 */
package com.tellelor.sdk.adboost.listener;

public interface IconClickListener {
    void onIconClick();
}
