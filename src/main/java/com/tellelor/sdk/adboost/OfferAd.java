/*
 * Holds one process-wide offer ad and relays OfferAdapter events to an optional AdListener. The
 * single instance is built lazily through a holder class on the first getInstance call, and its
 * constructor immediately starts loading against the application object in AppStart.mApp.
 * hasOffer, show and showTask forward a position to the adapter; show and showTask log exceptions
 * instead of throwing them. A close event tears the adapter down before the listener is told.
 */
package com.tellelor.sdk.adboost;

import com.common.utils.DLog;
import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;
import com.tellelor.sdk.adboost.adapter.OfferAdapter;
import com.tellelor.sdk.adboost.listener.AdListener;
import com.tellelor.sdk.plugin.AppStart;

public class OfferAd implements Ad {

    private final OfferAdapter offerAdapter = new OfferAdapter();
    /**
     * Null until setAdListener is called; because loading starts in the constructor, events raised
     * before a listener is set are not delivered.
     */
    private AdListener adListener;

    private OfferAd() {
        loadAd();
    }

    public static OfferAd getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void loadAd() {
        offerAdapter.setAdAdapterListener(new AdAdapterListener() {

            @Override
            public void onAdLoaded(final AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                // An error callback that carries no AdError object is not reported.
                if (adListener != null && error != null) {
                    adListener.onAdError(error.getErrorMessage());
                }
            }

            @Override
            public void onAdClose(AdAdapter adapter) {
                // Adapter resources are released before onAdClosed, so the listener runs after
                // cleanup.
                destroy();
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        offerAdapter.loadOfferAd(AppStart.mApp);
    }

    @Override
    public void destroy() {
        // Exceptions from the adapter's teardown are logged and swallowed, so callers such as the
        // close callback carry on.
        try {
            if (offerAdapter != null) {
                offerAdapter.onDestroy();
            }
        } catch (Exception e) {
            DLog.e("offer destory e", e);
        }
    }

    @Override
    public String getPlacementId() {
        return "offer";
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean hasOffer(int position) {
        // Checks through a static OfferAdapter method, so the answer does not depend on this
        // instance's adapter.
        return OfferAdapter.hasOffer(position);
    }

    public void show(int position) {
        try {
            if (offerAdapter != null) {
                offerAdapter.show(position);
            }
        } catch (Exception e) {
            DLog.e("offer show e", e);
        }
    }

    public void showTask(int position) {
        try {
            if (offerAdapter != null) {
                offerAdapter.showTask(position);
            }
        } catch (Exception e) {
            DLog.e("offer showTask e", e);
        }
    }

    /**
     * The JVM initializes this holder only when getInstance first reads it, so construction and
     * the load it starts run once, under the class-initialization lock.
     */
    private static class SingletonHolder {
        private static final OfferAd instance = new OfferAd();
    }
}
