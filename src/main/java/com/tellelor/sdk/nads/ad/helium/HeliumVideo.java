/*
 * Loads and shows a Helium rewarded video for one ad slot, following the same flow as the
 * interstitial adapter. HeliumVideoListener handles the SDK callbacks, sets this adapter's flags
 * and forwards load, show, close and reward events to adsListener. loadAd needs a finished
 * HeliumSDK init and a non-empty placement from adData.adId. Each call builds a new rewarded ad
 * object, which isReady and show then use.
 */
package com.tellelor.sdk.nads.ad.helium;

import android.text.TextUtils;

import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.zenratra.utils.DLog;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;

public class HeliumVideo extends VideoAdAdapter {
    private HeliumRewardedAd rewardedAd;
    /**
     * Shared by every rewarded ad object this adapter creates.
     */
    private HeliumRewardedAdListener rewardedListener = new HeliumVideoListener(this);

    @Override
    public void loadAd() {
        try {
            // Fails the load at once when init has not succeeded; no init is triggered here.
            if (!HeliumSDK.isHeliumInitialized) {
                adsListener.onAdError(adData,"HeliumSDK initialization is in progress. No result has been found yet. This load return! ", null);
                loading = false;
                return;
            }

            // The placement is the part of adId after its first underscore, or the whole id if it
            // has none.
            String placeName = HeliumSDK.getPlacement(adData.adId);
            if (TextUtils.isEmpty(placeName)){
                adsListener.onAdError(adData,"Error: adId is null! ", null);
                loading = false;
                return;
            }

            //placeName 广告名称或Heliun控制台的PlacementName
            rewardedAd = new HeliumRewardedAd(placeName,rewardedListener);
            adsListener.onAdStartLoad(adData);
            rewardedAd.clearLoaded();
            rewardedAd.load();
        }catch (Exception e){
            e.printStackTrace();
            DLog.e(e);
        }
    }

    @Override
    public boolean isReady() {
        if(rewardedAd == null) {
            if (DLog.isDebug()){
                DLog.d("HeliumVideo isReady_heliumRewardedAd is null! ");
            }
            return false;
        }
        // Readiness comes from the SDK object, not the ready flag the listener sets.
        return rewardedAd.readyToShow();
    }

    @Override
    public void show(String position){
        super.show(position);
        try {
            // When loadAd never created an ad, show only writes a debug log.
            if (rewardedAd != null){
                rewardedAd.show();
            }else {
                if (DLog.isDebug()){
                    DLog.d("HeliumVideo show_heliumRewardedAd is null! ");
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
