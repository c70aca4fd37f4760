/*
 * Loads AppLovin banner ads into an AppLovinAdView and turns its callbacks into adsListener
 * events. Each loadAd call builds a new view and attaches the same four listener fields to it. It
 * then asks the view for its next ad. Results arrive in loadListener, which sets the inherited
 * ready and loading flags. Clicks and full-screen opens or closes are forwarded to adsListener.
 * Display events, leaving the app and display failures are ignored.
 */
package com.tellelor.sdk.nads.ad.applovin;

import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DLog;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;

public class AppLovinBanner extends BannerAdAdapter {

    /**
     * Keeps the most recently received ad. Nothing else in this class reads it.
     */
    AppLovinAd loadedAd;
    private AppLovinAdView bannerView;

    @Override
    public void loadAd() {
        try {
            if (!ApplovinSDK.ApplovinSDKInitialized) {
                ApplovinSDK.initAd();
            }

            // A new view replaces the previous reference on every call, so getBannerView returns
            // the view from the latest load.
            bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, AppStart.mApp);
            bannerView.setAdLoadListener(loadListener);
            bannerView.setAdDisplayListener(displayListener);
            bannerView.setAdClickListener(clickListener);
            bannerView.setAdViewEventListener(viewEventListener);

            //开始加载广告
            adsListener.onAdStartLoad(adData);

            bannerView.loadNextAd();
        } catch (Exception e) {
            e.printStackTrace();

            DLog.e("AppLovinBannerException loadAd is error: " + e.getMessage());
            // Any failure while building the view or starting the load resets loading and reports
            // the exception to adsListener.
            loading = false;
            adsListener.onAdError(adData, "AppLovinBanner loadAd error", e);
        }
    }

    @Override
    public View getBannerView() {
        // Returns null until loadAd has created a view.
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * These listeners are created once per adapter. Every view built by loadAd shares them, so
     * callbacks from any of those views update the same flags.
     */
    private final AppLovinAdLoadListener loadListener =
            new AppLovinAdLoadListener() {
                @Override
                public void adReceived(final AppLovinAd ad) {
                    try {

                        ready = true;
                        loading = false;
                        loadedAd = ad;
                        adsListener.onAdLoadSucceeded(adData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLog.e("AppLovinBanner loadListener adReceived is Exception: " + e.getMessage());
                    }
                }

                @Override
                public void failedToReceiveAd(final int errorCode) {
                    try {

                        ready = false;
                        loading = false;
                        // The integer code is passed only as text, for example errorCode:204.
                        adsListener.onAdError(adData, "errorCode:" + errorCode, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLog.e("AppLovinBanner loadListener failedToReceiveAd is Exception: " + e.getMessage());
                    }
                }
            };

    private final AppLovinAdDisplayListener displayListener =
            new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                }
            };

    private final AppLovinAdClickListener clickListener =
            new AppLovinAdClickListener() {
                @Override
                public void adClicked(final AppLovinAd ad) {
                    try {
                        // Checks for a null adsListener only here. The other callbacks call it
                        // directly.
                        if (adsListener != null) {
                            adsListener.onAdClicked(adData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DLog.e("AppLovinBanner clickListener adClicked is Exception: "+ e.getMessage());
                    }
                }
            };


    private final AppLovinAdViewEventListener viewEventListener =
            new AppLovinAdViewEventListener() {
                // Opening the banner's full-screen content counts as a show, and closing it counts
                // as a close.
                @Override
                public void adOpenedFullscreen(
                        final AppLovinAd ad, final AppLovinAdView adView) {
                    adsListener.onAdShow(adData);
                }

                @Override
                public void adClosedFullscreen(
                        final AppLovinAd ad, final AppLovinAdView adView) {
                    adsListener.onAdClosed(adData);
                }

                @Override
                public void adLeftApplication(final AppLovinAd ad, final AppLovinAdView adView) {
                }

                @Override
                public void adFailedToDisplay(
                        final AppLovinAd ad,
                        final AppLovinAdView adView,
                        final AppLovinAdViewDisplayErrorCode code) {
                }
            };

    @Override
    public String getName() {
        return "applovin";
    }
}
