/*
 * An interstitial adapter for AppLovin. loadAd starts the SDK if needed and asks its ad service
 * for the next interstitial; loadListener then stores the ad and marks it ready. show builds a
 * dialog on the current activity to render the ad. The ready flag, the loading flag and the held
 * ad are shared between these methods and the listeners. Each loaded ad is shown at most once, and
 * show always clears ready. The dialog's display, hide and click events go to adsListener as show,
 * close and click.
 */
package com.tellelor.sdk.nads.ad.applovin;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.common.utils.DLog;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;

public class AppLovinInterstitial extends InterstitialAdAdapter {

    private AppLovinAd loadedAd;

    @Override
    public String getName() {
        return "applovin";
    }

    @Override
    public boolean isReady() {
        // The listeners and show set or clear the flag and the held ad together, so if either is
        // off there is nothing to show.
        return ready && loadedAd != null;
    }

    @Override
    public void loadAd() {
        try {
            if (!ApplovinSDK.ApplovinSDKInitialized) {
                ApplovinSDK.initAd();
            }
            adsListener.onAdStartLoad(adData);
            // The result arrives later on loadListener. loading is cleared only when this call
            // throws or a listener answers.
            AppLovinSdk.getInstance(AppStart.mApp).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData, "AppLovinInterstitial loadAd error!", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // With no held ad or no current activity nothing is shown, yet the finally block still
            // clears ready, so another load is needed.
            if (loadedAd != null && BaseAgent.currentActivity != null) {
                adData.page = page;
                AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(
                        AppLovinSdk.getInstance(AppStart.mApp), BaseAgent.currentActivity);
                dialog.setAdDisplayListener(displayListener);
                dialog.setAdClickListener(clickListener);
                dialog.showAndRender(loadedAd);
                // Dropped once it is handed to the dialog, so the same ad cannot be shown twice.
                loadedAd = null;
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "AppLovinInterstitial show error!", e);
        } finally {
            ready = false;
        }
    }

    private final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            loadedAd = ad;
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // The code is reported as text with no exception, e.g. 204 becomes "errorCode:204".
            ready = false;
            loading = false;
            adsListener.onAdError(adData, "errorCode:" + errorCode, null);
        }
    };

    private final AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            adsListener.onAdShow(adData);
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            adsListener.onAdClosed(adData);
        }
    };

    private final AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            adsListener.onAdClicked(adData);
        }
    };
}
