/*
 * Loads a Vungle banner for the placement mapped from the ad id and reports progress to the shared
 * ads listener. loadAd returns early with loading cleared when there is no ad data or the SDK is
 * not yet initialized. Otherwise it picks a size from the configured style and passes loadCallback
 * to Banners.loadBanner. playCallback turns click, view and error events into listener calls.
 */
package com.tellelor.sdk.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import com.zenratra.utils.DLog;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

public class VungleBanner extends BannerAdAdapter {
    com.vungle.warren.VungleBanner vungleBanner;
    AdConfig adConfig;
    String placementId = "";

    /**
     * Built once per adapter with a reference to it, so every load reuses the same callback.
     */
    private LoadAdCallback loadCallback = new VungleBannerLoadCallback(this);

    @Override
    public void loadAd() {
        if(adData == null) {
            loading = false;
            return;
        }
        try {
            // If this check throws, the failure is logged and execution falls through to the
            // placement lookup instead of returning.
            if(!VungleSDK.isVungleInitialized){
                if(DLog.isDebug())
                    DLog.d("VungleBanner", "load ad", "vungle", "banner", null, " vungle is initializing, ad loading return !");

                loading = false;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
            DLog.e("VungleBanner_Initialized error : " + e);
        }

        placementId = VungleSDK.getPlacementId(adData.adId);
        if(DLog.isDebug()) {
            DLog.d("VungleBanner_loadAd_placementId: " +placementId);
        }

        try {
            // An empty or null placement id is reported as an error without calling the SDK.
            if(!TextUtils.isEmpty(placementId)) {
                loading = true;
                adsListener.onAdStartLoad(adData);
                adConfig = new AdConfig();
                // A banner_style of 0 selects the standard banner, and any other value selects the
                // leaderboard size.
                if (AdConfigService.banner_style == 0)
                    adConfig.setAdSize(AdConfig.AdSize.BANNER);
                else
                    adConfig.setAdSize(AdConfig.AdSize.BANNER_LEADERBOARD);

                // Only the size from adConfig reaches the load call.
                Banners.loadBanner(placementId, adConfig.getAdSize(), loadCallback);

            }else{
                loading = false;
                adsListener.onAdError(adData, "VungleBanner_AdStartLoad error, placementId is null", null);
            }
        } catch (Exception e) {
            // An exception here is only logged, so the listener gets no error callback after
            // onAdStartLoad.
            e.printStackTrace();
            loading = false;
            DLog.e("VungleBanner_loadAd error : " + e);
        }
    }

    PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {

        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

        }

        @Override
        public void creativeId(String creativeId) {

        }

        @Override
        public void onAdEnd(String placementId) {

        }

        @Override
        public void onAdClick(String placementId) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdRewarded(String placementId) {

        }

        @Override
        public void onAdLeftApplication(String placementId) {

        }

        @Override
        public void onError(String placementId, VungleException exception) {
            // Playback errors also clear loading and pass the localized message on as the error
            // reason.
            loading = false;
            DLog.d("VungleBanner PlayAdCallback_onError: " + exception.getLocalizedMessage());
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
        }

        @Override
        public void onAdViewed(String placementId) {
            // A viewed event counts as both a display and an impression.
            adsListener.onAdDisplayed(adData);
            adsListener.onRecordImpression(adData);
        }
    };


    @Override
    public View getBannerView() {
        return this.vungleBanner;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "vungle";
    }

}
