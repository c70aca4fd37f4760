/*
 * Wraps the in-house BannerAdView as a single shared banner adapter. loadAd builds the view and
 * its listener once, applies the size configured in AdConfigService.banner_style, starts the load
 * and reports init and start-load to adsListener. The listener's callbacks set the ready and
 * loading flags that isReady reads. getBannerView uses up readiness, shows the ad, and returns the
 * view only while DataAdapter reports self banner content.
 */
package com.tellelor.sdk.nads.ad.self;

import android.view.View;

import com.tellelor.sdk.adboost.AdSize;
import com.tellelor.sdk.adboost.BannerAdView;
import com.tellelor.sdk.adboost.listener.AdListener;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.AppStart;

public class SelfBanner extends BannerAdAdapter {
    /**
     * Lazily created shared instance; only getInstance assigns it.
     */
    private static SelfBanner instance;

    private BannerAdView bannerView;

    private SelfBanner() {
        // adId is set to the network name, so "fineadboost" identifies both the network and the
        // ad.
        adData = new AdsData(getName(), "banner");
        adData.adId = getName();
    }

    //管理监听状态
    private AdListener createAdListener() {
        // A successful load only sets the flags and is not forwarded to adsListener; only errors
        // and clicks are forwarded.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdError(String error) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, error, null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }
        };
        return adListener;
    }

    public static SelfBanner getInstance() {
        if (instance == null) {
            instance = new SelfBanner();
        }
        return instance;
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

    @Override
    public boolean isReady() {
        // All three must hold: the listener's flag, a created view, and the view's own readiness.
        return ready && bannerView != null && bannerView.isReady();
    }

    @Override
    public View getBannerView() {
        // Readiness is cleared before showing, so isReady stays false until the listener reports
        // the next load.
        ready = false;
        if (bannerView != null) {
            bannerView.showAd();
        }
        // showAd has already run, but callers still get null when no self banner data exists.
        if (!DataAdapter.hasSelfAd("banner", null)) {
            return null;
        }
        return bannerView;
    }

    @Override
    public void loadAd() {
        // The view and listener are built only on the first load, so onAdInit fires once and later
        // loads reuse the view.
        if (bannerView == null) {
            adsListener.onAdInit(adData);
            bannerView = new BannerAdView(AppStart.mApp);
            AdListener listener = createAdListener();
            bannerView.setAdListener(listener);
        }
        //广告类型
            if (AdConfigService.banner_style == 0) {
                // A style of 0 gives BANNER and any other value gives SMART_BANNER; the size is
                // set again on every load.
                bannerView.setAdSize(AdSize.BANNER);
            } else {
                bannerView.setAdSize(AdSize.SMART_BANNER);
            }
        //开始加载广告
        loading = true;
        // loading is set before this call, so a listener callback that fires during the load can
        // clear it.
        bannerView.loadAd();
        adsListener.onAdStartLoad(adData);
    }

}
