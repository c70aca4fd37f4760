/*
 * Loads an AdMob interstitial with a new InterstitialAd on each loadAd and shows it when asked.
 * The AdMob listener sets the inherited ready and loading flags and maps AdMob events to the ad
 * listener: opening becomes a show, leaving the app becomes a click, and closing is passed on as
 * is. show stores the page on adData before showing, so the events that follow carry it.
 */
package com.tellelor.sdk.nads.ad.admob;

import com.common.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.plugin.AppStart;

public class AdMobInterstitial extends InterstitialAdAdapter {

    private InterstitialAd interstitialAd;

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
            interstitialAd = new InterstitialAd(AppStart.mApp);
            interstitialAd.setAdListener(createAdListener());
        } catch (Exception e) {
            DLog.e("initAd error", e);
        }

        // A failure here is only logged; onAdError for a failed load comes only through
        // onAdFailedToLoad.
        try {
            interstitialAd.setAdUnitId(adData.adId);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            interstitialAd.loadAd(adRequest);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            if (interstitialAd != null) {
                adData.page = page;
                interstitialAd.show();
                // ready is cleared as soon as show is called, without waiting for onAdOpened, so
                // the same loaded ad is not offered twice.
                ready = false;
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "admob show interstitial error!", e);
        }
    }

    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ready = false;
                loading = false;
                // The numeric AdMob error code becomes the error text, with no exception attached.
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adsListener.onAdShow(adData);
            }

        };
    }
}
