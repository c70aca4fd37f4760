/*
 * Loads an in-house NativeAdView and places it into the inherited adLayout when bindView is
 * called. Each loadAd builds a new view and listener and fires onAdInit again. The listener keeps
 * the ready and loading flags, and isReady returns the ready flag alone. bindView shows the
 * current view only when DataAdapter has native self content for the page.
 */
package com.tellelor.sdk.nads.ad.self;

import com.tellelor.sdk.adboost.NativeAdView;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.nads.ad.NativeAdAdapter;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.plugin.AppStart;

public class SelfNative extends NativeAdAdapter {
    private static SelfNative instance;
    private NativeAdView nativeAdView;

    private SelfNative() {
        adData = new AdsData(getName(), "native");
        adData.adId = getName();
    }

    public static SelfNative getInstance() {
        if (instance == null) {
            instance = new SelfNative();
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        adsListener.onAdInit(adData);
        // Replaces any earlier view, so the view a later bindView adds is always the newest one.
        nativeAdView = new NativeAdView(AppStart.mApp);
        com.tellelor.sdk.adboost.listener.AdListener listener = createAdListener();
        nativeAdView.setAdListener(listener);
        //开始加载广告
        loading = true;
        nativeAdView.loadAd();
        adsListener.onAdStartLoad(adData);
    }

    @Override
    public void bindView(String page) {
        // The page is recorded even when the method returns early below.
        adData.page = page;
        // The method returns without action when there is no layout, no view has been loaded, or
        // DataAdapter has no native self ad for this page.
        if(adLayout == null || nativeAdView == null || !DataAdapter.hasSelfAd("native",page)){
            return;
        }
        // Clears the layout first, so only this view is left in it.
        adLayout.removeAllViews();
        adsListener.onAdShow(adData);
        adLayout.addView(nativeAdView);
        nativeAdView.showAd();
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

    //管理监听状态
    private com.tellelor.sdk.adboost.listener.AdListener createAdListener() {
        com.tellelor.sdk.adboost.listener.AdListener listener = new com.tellelor.sdk.adboost.listener.AdListener() {
            @Override
            public void onAdError(String error) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, error, null);
            }

            @Override
            public void onAdLoaded() {
                // A load only sets the flags; adsListener gets no load-succeeded event from this
                // class.
                ready = true;
                loading = false;
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                // After a show, ready stays false until the next successful load.
                ready = false;
                loading = false;
            }
        };
        return listener;
    }
}
