/*
 * A layout that hosts one banner view delivered by a BannerAdapter. loadAd installs an adapter
 * listener that swaps in the loaded view, sized from the current AdSize. It tracks readiness in
 * isReady and relays click, error and load events to the optional AdListener. showAd then asks the
 * adapter to display.
 */
package com.tellelor.sdk.adboost;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;
import com.tellelor.sdk.adboost.adapter.BannerAdapter;
import com.tellelor.sdk.adboost.listener.AdListener;

public class BannerAdView extends RelativeLayout implements Ad {
    private AdListener adListener;
    private AdSize adSize = AdSize.SMART_BANNER;
    private final BannerAdapter bannerAdapter = new BannerAdapter();
    private boolean isReady;
    private View view;

    public BannerAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    @Override
    public void destroy() {
        // Only the hosted view is released; the adapter and isReady are left as they are.
        removeAllViews();
        view = null;
    }

    @Override
    public String getPlacementId() {
        return "banner";
    }

    public boolean isReady() {
        return this.isReady;
    }

    @Override
    public void loadAd() {
        // Cleared before each load so that isReady is true only after the latest request has
        // delivered a view.
        isReady = false;
        bannerAdapter.setAdSize(adSize);
        bannerAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdError(AdAdapter adAdapter, AdError adError) {
                isReady = false;
                if (adListener != null && adError != null) {
                    adListener.onAdError(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adAdapter, View view) {
                // Read at callback time, so a setAdSize call made between loadAd and loading still
                // applies here. For SMART_BANNER the width is -1, which LayoutParams treats as
                // MATCH_PARENT.
                int width = adSize.getWidthInPixels(getContext());
                int height = adSize.getHeightInPixels(getContext());
                BannerAdView.this.view = view;
                // Drops any previously loaded banner so that the layout holds at most one child.
                removeAllViews();
                addView(BannerAdView.this.view, new ViewGroup.LayoutParams(width, height));
                isReady = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
        bannerAdapter.loadBannerAd(getContext());
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void showAd() {
        if (bannerAdapter != null) {
            bannerAdapter.showAd();
        }
    }
}
