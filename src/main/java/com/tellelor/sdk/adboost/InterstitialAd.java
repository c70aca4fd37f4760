/*
 * Wraps one InterstitialAdapter in a process-wide singleton. The private constructor starts the
 * first load, so the first getInstance call begins loading against the application context. loadAd
 * hands the adapter a listener that passes click, load, show and error events to the AdListener.
 * On close, that listener destroys the adapter and then reports onAdClosed. show and destroy call
 * into the adapter and log any exception instead of throwing it.
 */
package com.tellelor.sdk.adboost;

import com.common.utils.DLog;
import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;
import com.tellelor.sdk.adboost.adapter.InterstitialAdapter;
import com.tellelor.sdk.adboost.listener.AdListener;
import com.tellelor.sdk.plugin.AppStart;

public class InterstitialAd implements Ad {
    private AdListener adListener;
    private final InterstitialAdapter interstitialAdapter = new InterstitialAdapter();

    /**
     * Events from this first load reach an AdListener only if setAdListener has been called before
     * the adapter reports them.
     */
    private InterstitialAd() {
        loadAd();
    }

    public static InterstitialAd getInstance() {
        return SingletonHolder.instance;
    }

    public static boolean hasInterstitial(String placementId) {
        return InterstitialAdapter.hasInterstitial(placementId);
    }

    @Override
    public void destroy() {
        try {
            if (interstitialAdapter != null) {
                interstitialAdapter.onDestroy();
            }
        } catch (Exception e) {
            DLog.e("interstitial destory e", e);
        }
    }

    @Override
    public String getPlacementId() {
        return "interstitial";
    }

    @Override
    public void loadAd() {
        interstitialAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose(AdAdapter adAdapter) {
                // The adapter is destroyed before onAdClosed fires, and nothing here starts
                // another load afterwards.
                InterstitialAd.this.destroy();
                if (adListener != null) {
                    adListener.onAdClosed();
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
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdShow(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }
        });
        interstitialAdapter.loadInterstitialAd(AppStart.mApp);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 展示
     */
    public void show(String page) {
        // Exceptions from the adapter are logged here and never reach the caller.
        try {
            if (interstitialAdapter != null) {
                interstitialAdapter.show(page);
            }
        } catch (Exception e) {
            DLog.e("Interstitial show e", e);
        }
    }

    private static class SingletonHolder {
        private static final InterstitialAd instance = new InterstitialAd();
    }
}
