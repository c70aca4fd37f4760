/*
 * Loads and shows an AdMob interstitial for the "a4g" network, reporting each stage to
 * adsListener. loadAd initialises the SDK if needed, creates a fresh InterstitialAd wired to
 * createAdListener and requests an ad. The listener's load callbacks flip the inherited ready and
 * loading flags, and show displays the ad and clears ready so a shown ad is not offered again.
 */
package com.tellelor.sdk.nads.ad.a4g;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.nads.ad.admob.AdMobSDK;
import com.tellelor.sdk.nads.ad.admob.AdRequestHelper;

public class A4GInterstitial extends InterstitialAdAdapter {

    private InterstitialAd interstitialAd;

    public A4GInterstitial() {}

    @Override
    public void loadAd() {
        try {
            adsListener.onAdInit(adData);
            if(!AdMobSDK.isAdmobSDKInit){
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            // A new InterstitialAd replaces any earlier one on every load, so callbacks come from
            // the latest request.
            interstitialAd = new InterstitialAd(AppStart.mApp);
            interstitialAd.setAdListener(createAdListener());
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("A4GInterstitial initAd is Exception", e);
        }
        // Setting the unit id and loading are guarded apart from creation, so a failure here is
        // logged under its own message.
        try {
            interstitialAd.setAdUnitId(adData.adId);
            AdRequest request = AdRequestHelper.getAdRequest();
            interstitialAd.loadAd(request);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("A4GInterstitial loadAd is Exception", e);
        }
    }

    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing clears ready but leaves loading unchanged; a new loadAd is needed before
                // another show.
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ready = false;
                loading = false;
                adsListener.onAdError(adData, loadAdError.getCode()+" "+loadAdError.getMessage(), null);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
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
                // The ad opening on screen is what counts as a show for the listener.
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adsListener.onAdClicked(adData);
            }
        };
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String page) {
        try {
            // With no ad created yet, show does nothing and ready is left as it was.
            if(interstitialAd != null){
                adData.page = page;
                interstitialAd.show();
                // Cleared only after show returns; if show throws, the catch logs it and ready
                // keeps its value.
                ready = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            DLog.e("A4GInterstitial show is Exception",e);
        }
    }

    @Override
    public String getName() {
        return "a4g";
    }
}
