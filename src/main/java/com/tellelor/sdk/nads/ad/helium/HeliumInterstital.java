/*
 * Loads and shows a Helium interstitial for one ad slot. HeliumInterstitalListener receives the
 * SDK callbacks, updates this adapter's ready and loading flags and notifies adsListener. loadAd
 * will not start until HeliumSDK reports a successful init. It then derives the placement from
 * adData.adId and starts a fresh load, whose outcome arrives later through the listener's
 * didCache. isReady and show both work on the ad object created by the latest loadAd.
 */
package com.tellelor.sdk.nads.ad.helium;

import android.text.TextUtils;

import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.zenratra.utils.DLog;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;

public class HeliumInterstital extends InterstitialAdAdapter {
    private HeliumInterstitialAd interstitialAd;
    /**
     * One listener is built per adapter and reused for every ad object that loadAd creates.
     */
    private HeliumInterstitialAdListener interstitialListener = new HeliumInterstitalListener(this);

    @Override
    public void loadAd() {
        try {
            // The flag stays false until HeliumSDK.initAd's callback succeeds, so the load is
            // reported as an error and loading is cleared at once instead of waiting for a
            // callback.
            if (!HeliumSDK.isHeliumInitialized) {
                adsListener.onAdError(adData,"HeliumSDK initialization is in progress. No result has been found yet. This load return! ", null);
                loading = false;
                return;
            }
            // For example adId "hb_Inter1" yields placement "Inter1"; an id that maps to an empty
            // placement fails the load below.
            String placeName = HeliumSDK.getPlacement(adData.adId);
            if (TextUtils.isEmpty(placeName)){
                adsListener.onAdError(adData,"Error: adId is null! ", null);
                loading = false;
                return;
            }
            //placeName 广告名称或Heliun控制台的PlacementName
            interstitialAd = new HeliumInterstitialAd(placeName, interstitialListener);
            adsListener.onAdStartLoad(adData);
            interstitialAd.clearLoaded();
            interstitialAd.load();
        }catch (Exception e){
            e.printStackTrace();
            DLog.e(e);
        }
    }


    @Override
    public boolean isReady() {
        if(interstitialAd == null) {
            if (DLog.isDebug()){
                DLog.d("HeliumInterstital isReady_heliumInterstitialAd is null! ");
            }
            return false;
        }
        // Asks the SDK object directly rather than the ready flag the listener maintains.
        return  interstitialAd.readyToShow();
    }

    @Override
    public void show(String position){
        super.show(position);
        try {
            if (interstitialAd != null){
                interstitialAd.show();
            }else {
                if (DLog.isDebug()){
                    DLog.d("HeliumInterstital show_heliumInterstitialAd is null! ");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DLog.e(e);
        }
    }

    @Override
    public String getName() {
        return "helium";
    }
}
