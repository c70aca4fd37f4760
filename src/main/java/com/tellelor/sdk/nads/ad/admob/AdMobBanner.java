/*
 * Loads an AdMob banner into a new AdView on each loadAd and hands that view out through
 * getBannerView. The inherited ready and loading flags follow the AdMob listener. Setup and
 * request errors are logged, not rethrown, and pause and resume are passed to the current view.
 */
package com.tellelor.sdk.nads.ad.admob;

import android.view.View;

import com.common.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.AppStart;

public class AdMobBanner extends BannerAdAdapter {

    private AdView adView;

    @Override
    public View getBannerView() {
        // Fetching the view counts as using the loaded banner, so ready stays false until another
        // load succeeds.
        ready = false;
        return adView;
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            adsListener.onAdInit(adData);
            adView = new AdView(AppStart.mApp);
            adView.setAdListener(createAdListener());
        } catch (Exception e) {
            DLog.e("initAd error", e);
        }
        try {
            adView.setAdUnitId(adData.adId);
            // A banner_style of 0 picks the fixed 320x50 BANNER size; any other value picks
            // SMART_BANNER, which fits the screen width.
            if (AdConfigService.banner_style == 0) {
                adView.setAdSize(AdSize.BANNER);
            } else {
                adView.setAdSize(AdSize.SMART_BANNER);
            }

            AdRequest adRequest = AdRequestHelper.getAdRequest();
            adView.loadAd(adRequest);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
    }

    @Override
    public void onResume() {
        if (adView != null) adView.resume();
    }

    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ready = false;
                loading = false;
                // The AdMob error code is sent as the message text, with no exception attached.
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdOpened() {
                // An opened banner is reported as a click; this listener sends no separate show
                // event.
                adsListener.onAdClicked(adData);
            }
        };
    }
}
