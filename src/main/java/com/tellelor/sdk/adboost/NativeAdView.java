/*
 * Hosts a native ad inside a fixed-size RelativeLayout and relays the adapter's callbacks to an
 * optional AdListener. loadAd registers a callback object on the NativeAdapter and then asks it to
 * load. When the adapter delivers a view, that view is added as a child before the listener hears
 * onAdLoaded. Window visibility changes report onAdShow separately from the load path.
 */
package com.tellelor.sdk.adboost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;
import com.tellelor.sdk.adboost.adapter.NativeAdapter;
import com.tellelor.sdk.adboost.listener.AdListener;

public class NativeAdView extends RelativeLayout implements Ad {

    private final NativeAdapter nativeAdapter = new NativeAdapter();
    /**
     * Stays null until setAdListener is called; every callback checks for null, so events raised
     * before then are dropped.
     */
    private AdListener adListener;

    public NativeAdView(Context context) {
        super(context);
        // 320 by 250 dp is converted to pixels for the current screen density.
        int width = DeviceUtils.dip2px(context, 320);
        int height = DeviceUtils.dip2px(context, 250);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    @Override
    public void loadAd() {
        // The listener is registered before loadNativeAd is called, so callbacks raised during the
        // load have somewhere to go.
        nativeAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdLoaded(final AdAdapter adapter, View view) {
                // The ad view is attached before notifying, so the listener already sees a
                // populated layout.
                addView(view);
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
                if (adListener != null) {
                    adListener.onAdError(error.getErrorMessage());
                }
            }
        });
        nativeAdapter.loadNativeAd();
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getPlacementId() {
        return "native";
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Fires on each change to visible, whether or not an ad view has been added; listener
        // exceptions are logged instead of escaping the view callback.
        if (visibility == View.VISIBLE) {
            // 视图可见
            try {
                if (adListener != null) {
                    adListener.onAdShow();
                }
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    public void showAd() {
        if (nativeAdapter != null) {
            nativeAdapter.showAd();
        }
    }
}
