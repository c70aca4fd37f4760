/*
 * Process-wide holder for the "more" ad placement, built like ExitAd: a lazily created singleton
 * whose constructor loads through a MoreAdapter using AppStart.mApp. Adapter callbacks are relayed
 * to the optional AdListener, and a close also tears down the adapter. hasMore lets callers check
 * for content before calling show.
 */
package com.tellelor.sdk.adboost;

import com.common.utils.DLog;
import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;
import com.tellelor.sdk.adboost.adapter.MoreAdapter;
import com.tellelor.sdk.adboost.listener.AdListener;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.plugin.AppStart;

public class MoreAd implements Ad {
    private AdListener adListener;
    private final MoreAdapter moreAdapter = new MoreAdapter();

    private MoreAd() {
        loadAd();
    }

    public static MoreAd getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void destroy() {
        // Errors from the adapter's teardown are logged rather than thrown, which matters because
        // destroy also runs from the close callback.
        try {
            if (moreAdapter != null) {
                moreAdapter.onDestroy();
            }
        } catch (Exception e) {
            DLog.e("more destory e", e);
        }
    }

    @Override
    public String getPlacementId() {
        return "more";
    }

    public boolean hasMore() {
        // Both a self ad for the "more" placement and adapter content must be present; if either
        // is missing, the result is false.
        boolean hasSelfAd = DataAdapter.hasSelfAd("more", null);
        return hasSelfAd && MoreAdapter.hasMore();
    }

    @Override
    public void loadAd() {
        moreAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose(AdAdapter adAdapter) {
                // The adapter is destroyed before the listener hears onAdClosed, so a listener
                // reacting to the close sees an adapter that is already torn down.
                MoreAd.this.destroy();
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdError(AdAdapter adAdapter, AdError adError) {
                if (adListener != null && adError != null) {
                    // Unlike ExitAd and BannerAdView, this passes on adError.toString() rather
                    // than getErrorMessage().
                    adListener.onAdError(adError.toString());
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
        moreAdapter.loadMoreAd(AppStart.mApp);
    }

    /**
     * 展示
     */
    public void show() {
        try {
            if (moreAdapter != null) {
                moreAdapter.show();
            }
        } catch (Exception e) {
            DLog.e("more show e", e);
        }
    }

    private static class SingletonHolder {
        private static final MoreAd instance = new MoreAd();
    }
}
