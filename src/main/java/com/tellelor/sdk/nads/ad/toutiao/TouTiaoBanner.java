/*
 * Requests a banner from the ByteDance open ad SDK and passes its events on to the shared ads
 * listener. loadAd sets up the SDK when needed, builds a slot from the mapped code id and hands
 * bannerListener to the SDK. On success that listener stores the ad, marks it ready and attaches
 * interactionListener, which turns click and show events into listener calls.
 */
package com.tellelor.sdk.nads.ad.toutiao;

import android.annotation.SuppressLint;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DLog;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;

public class TouTiaoBanner extends BannerAdAdapter {

    TTBannerAd bannerAd;
    private TTAdNative adNative;

    @Override
    public void loadAd() {
        // Runs SDK setup on first use, whenever the shared flag says it has not happened yet.
        if(!TouTiaoSDK.isInitTT)
            TouTiaoSDK.initAd();

        try{
            adNative = TTAdSdk.getAdManager().createAdNative(AppStart.mApp);
            String adId = TouTiaoSDK.getCodeId(adData.adId);

            AdSlot slot =  new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            // Start is reported just before the request; any exception in this block instead
            // clears loading and reports an error.
            adsListener.onAdStartLoad(adData);
            adNative.loadBannerAd(slot, bannerListener);
        }catch (Exception e){
            e.printStackTrace();
            loading = false;
            adsListener.onAdError(adData, "TouTiaoBanner loadAd is Exception", e);
            DLog.e(e);
        }
    }

    private TTAdNative.BannerAdListener bannerListener = new TTAdNative.BannerAdListener() {
        @SuppressLint("MissingPermission")
        @Override
        public void onError(int errCode,String message) {
            loading = false;
            adsListener.onAdError(adData, message, null);
        }

        @Override
        public void onBannerAdLoad(TTBannerAd ad) {
            // Success is reported before bannerAd is assigned, so a listener that calls
            // getBannerView synchronously here still sees the previous or null ad.
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
            bannerAd = ad;
            bannerAd.setBannerInteractionListener(interactionListener);
            // The hint view is shown only when a container is already attached.
            if(bannerContainer != null && bannerAd != null){
                bannerAd.showInteractionHintView(bannerContainer.getContext());
            }
        }
    };

    TTBannerAd.AdInteractionListener interactionListener = new TTBannerAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdShow(View view, int type) {
            // Each show event counts as both a display and an impression.
            adsListener.onAdDisplayed(adData);
            adsListener.onRecordImpression(adData);
        }

        @Override
        public void onAdDismiss() {
        }
    };

    @Override
    public View getBannerView() {
        return bannerAd.getBannerView();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "toutiao";
    }
}
