/*
 * Adapts AdColony interstitials to the app's interstitial adapter contract, reporting each
 * lifecycle event to adsListener. loadAd lazily builds one Interstitial that derives a zone id
 * from the ad model and requests an ad from the SDK. The outcome arrives asynchronously through
 * the inner listener, which stores the ad and sets the adapter's ready and loading flags. isReady
 * and show then delegate to that stored ad, and onDestroy releases it.
 */
package com.tellelor.sdk.nads.ad.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;

public final class AdColonyInterstitial extends InterstitialAdAdapter {

    @Override
    public String getName() {
        return "adcolony";
    }

    private Interstitial interstitial;

    /**
     * Holds the zone id, the ad model and the most recently filled SDK ad for this adapter.
     */
    class Interstitial {
        private String zoneId = "";
        private AdBase adModel;
        private com.adcolony.sdk.AdColonyInterstitial ad;

        public void destroy() {
            try {
                if (ad != null) {
                    ad.destroy();
                    ad = null;
                    ready = false;
                }
            } catch (Exception e) {
                adsListener.onAdError(adModel, "destroy error!", e);
            }
        }

        public void initAd(AdBase adModel) {
            this.adModel = adModel;
            String adId = adModel.adId;
            // An adId such as "abc_123" yields zone "123"; any id without exactly one underscore
            // leaves zoneId empty and skips SDK initialization.
            String[] arr = adId.split("_");
            if (arr.length == 2) {
                zoneId = arr[1];
                if (!Constant.adColonyInited) {
                    AdColonySDK.initAd();
                }
            }
        }

        public boolean isReady() {
            // The SDK's expiry check makes a filled ad count as not ready even while the ready
            // flag is still true.
            return ad != null && ready && !ad.isExpired();
        }

        public void loadAd() {
            adsListener.onAdStartLoad(adModel);
            // Returns before any result; ad and flags change only in the listener callbacks below.
            AdColony.requestInterstitial(zoneId, listener);
        }

        public void showInterstitial(String page) {
            try {
                if (ad != null) {
                    // The page is set before showing, so the callbacks that later report adModel
                    // carry it.
                    adModel.page = page;
                    ad.show();
                }
            } catch (Exception e) {
                adsListener.onAdError(adModel, "showInterstitial error!", e);
            }
        }

        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {

            @Override
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                // Keeping the filled ad lets isReady and showInterstitial use it.
                ad = adColonyInterstitial;
                loading = false;
                ready = true;
                adsListener.onAdLoadSucceeded(adModel);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                ready = false;
                loading = false;
                adsListener.onAdNoFound(adModel);
            }

            @Override
            public void onClicked(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onClicked(ad);
                adsListener.onAdClicked(adModel);
            }

            @Override
            public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onClosed(ad);
                // Only the flag is cleared and the ad reference is kept, so isReady stays false
                // until another request is filled.
                ready = false;
                adsListener.onAdClosed(adModel);
            }

            @Override
            public void onOpened(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onOpened(ad);
                adsListener.onAdShow(adModel);
            }

        };
    }

    @Override
    public boolean isReady() {
        try {
            return interstitial != null && interstitial.isReady();
        } catch (Exception e) {
            adsListener.onAdError(adData, "ready error!", e);
        }
        return false;
    }

    @Override
    public void loadAd() {
        try {
            // The Interstitial is created once, so initAd and onAdInit run on the first load only,
            // and later loads reuse the same zone.
            if (interstitial == null) {
                interstitial = new Interstitial();
                interstitial.initAd(adData);
                adsListener.onAdInit(adData);
            }
            interstitial.loadAd();
        } catch (Exception e) {
            adsListener.onAdError(adData, "AdColonyInterstitial loadAd error!", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (interstitial != null) {
                // Failures during teardown are only printed, not reported to adsListener.
                interstitial.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(String page) {
        try {
            if (interstitial != null) {
                interstitial.showInterstitial(page);
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "showInterstitial error!", e);
        }
    }
}
