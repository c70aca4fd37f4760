/*
 * Loads a Smaato interstitial through the static Interstitial.loadAd and shows it on the current
 * activity. If init is not done, loadAd starts SmaatoSDK init and returns. Otherwise it resolves
 * the ad space id and passes SmaatoInterstitalListener to the load. isReady reports the ready
 * flag, and show acts through the interstitialAd field only when it is non-null.
 */
package com.tellelor.sdk.nads.ad.smaato;

import com.tellelor.sdk.plugin.BaseAgent;
import com.common.utils.DLog;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;

public class SmaatoInterstital extends InterstitialAdAdapter {

    private String adSpaceId;
    /**
     * Passed to each Interstitial.loadAd call and bound to this adapter.
     */
    private EventListener eventListener = new SmaatoInterstitalListener(this);
    /**
     * Package-visible; show calls showAd on it only when it is non-null.
     */
    InterstitialAd interstitialAd;

    @Override
    public void loadAd() {
        // This check sits outside the try, so any exception from SmaatoSDK.init is not caught
        // here.
        if(!SmaatoSDK.isInitSmatto){
            SmaatoSDK.init();
            loading = false;
            DLog.d("SmaatoInterstital  has not been initialized or is in the process of initialization, and no results are obtained. This loading ad return!");
            return;
        }

        try {
            adSpaceId = SmaatoSDK.parseAdUnitId(adData.adId);
            // A null id ends the load with only a log line.
            if (adSpaceId == null){
                DLog.e("SmaatoInterstital load adSpaceId is null,This loading ad return!");
                return;
            }
            adsListener.onAdStartLoad(adData);
            Interstitial.loadAd(adSpaceId, eventListener);

        }catch (Exception e){
            e.printStackTrace();
            DLog.e("SmaatoInterstital loadAd is Exception: " + e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String position){
        // super.show runs first, even when there is no ad to show.
        super.show(position);

        try {
            if (interstitialAd != null){
                interstitialAd.showAd(BaseAgent.currentActivity);
            }else {
                DLog.d("SmaatoInterstital show is mInterstitialAd null!");
            }
        }catch (Exception e){
            e.printStackTrace();
            DLog.e("SmaatoInterstital show is Exception: " + e.getMessage());
        }

    }

    @Override
    public String getName() {
        return "smaato";
    }
}
