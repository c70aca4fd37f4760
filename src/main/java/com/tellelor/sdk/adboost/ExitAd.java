/*
 * Process-wide holder for the exit-prompt ad. The single instance is built lazily on the first
 * getInstance call. Its constructor immediately calls loadAd, which wires adapter callbacks to the
 * current ExitListener and starts loading with the application from AppStart.mApp. Besides the
 * usual click, error and load events, the adapter reports exit and no choices, which are forwarded
 * as onExit and onNo.
 */
package com.tellelor.sdk.adboost;

import com.common.utils.DLog;
import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.ExitAdapter;
import com.tellelor.sdk.adboost.adapter.ExitAdapterListener;
import com.tellelor.sdk.adboost.listener.ExitListener;
import com.tellelor.sdk.plugin.AppStart;

public class ExitAd implements Ad {
    private ExitListener adListener;
    private final ExitAdapter exitAdapter = new ExitAdapter();

    private ExitAd() {
        // Loading starts before any caller can set a listener, so events fired before
        // setAdListener are dropped by the null checks.
        loadAd();
    }

    public static ExitAd getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getPlacementId() {
        return "interstitial";
    }

    @Override
    public void loadAd() {
        exitAdapter.setExitAdapterListener(new ExitAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdError(AdAdapter adAdapter, AdError adError) {
                if (adListener != null && adError != null) {
                    adListener.onAdError(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adAdapter) {
                // Runs the base listener's handling before notifying the caller.
                super.onAdLoaded(adAdapter);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onExitClicked(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onExit();
                }
            }

            @Override
            public void onNoClicked(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onNo();
                }
            }
        });
        exitAdapter.loadExitAd(AppStart.mApp);
    }

    public void setAdListener(ExitListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        // Exceptions thrown while showing are logged instead of reaching the caller.
        try {
            if (exitAdapter != null) {
                exitAdapter.show();
            }
        } catch (Exception e) {
            DLog.e("Interstitial show e", e);
        }
    }

    public boolean hasShowExit;

    /**
     * Holder idiom: the JVM initialises this class, and so creates the instance, once, on first
     * access.
     */
    private static class SingletonHolder {
        private static final ExitAd instance = new ExitAd();
    }
}
