/*
 * Exit-dialog callbacks added to the adapter listener, both doing nothing by default.
 */
package com.tellelor.sdk.adboost.adapter;

public abstract class ExitAdapterListener extends AdAdapterListener {
    public void onExitClicked(AdAdapter adapter) {
    }

    public void onNoClicked(AdAdapter adapter) {
    }
}
