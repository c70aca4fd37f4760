/*
 * Translates Helium rewarded-ad callbacks into updates of its HeliumVideo adapter and events on
 * the adapter's adsListener. A winning bid's price becomes the AdsData score. A successful cache
 * sets ready, while show and close clear it. Errors on cache, show or close go to onAdError with
 * the callback name prefixed. didReceiveReward forwards straight to onRewarded without touching
 * the flags, so the reward and close events arrive as separate notifications.
 */
package com.tellelor.sdk.nads.ad.helium;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.zenratra.utils.DLog;
import com.tellelor.sdk.nads.model.AdsData;

import java.util.HashMap;
import java.util.Map;

class HeliumVideoListener implements HeliumRewardedAdListener {
    /**
     * The adapter this listener mutates; one listener exists per adapter.
     */
    final HeliumVideo outer;

    HeliumVideoListener(HeliumVideo heliumVideo) {
        outer = heliumVideo;
    }

    @Override
    public void didCache(String placementName, HeliumAdError error) {
        // Both outcomes end loading; only success marks the ad ready and reports
        // onAdLoadSucceeded.
        if (error != null){
            outer.ready = false;
            outer.loading = false;
            outer.adsListener.onAdError(outer.adData,"didCache_HeliumAdError: " + error.getMessage(), null);
        }else {
            outer.ready = true;
            outer.loading = false;
            outer.adsListener.onAdLoadSucceeded(outer.adData);
        }
    }

    @Override
    public void didReceiveWinningBid(String placementName,
                                     HashMap<String, String> auctionResults)
    {
        for (Map.Entry<String,String> item:auctionResults.entrySet()){
            // Only the "price" key counts: "0.8" sets score to 0.8. A non-numeric value makes
            // Double.valueOf throw, and the cast fails unless adData is an AdsData.
            if (item.getKey().equals("price")){
                ((AdsData) outer.adData).score = Double.valueOf(item.getValue());
                if (DLog.isDebug()){
                    DLog.d("HeliumVideo bidPrice: " + item.getValue());
                }

            }
        }
        if (DLog.isDebug()){
            DLog.d("HeliumVideo didReceiveWinningBid: " + auctionResults.toString());
        }

    }

    @Override
    public void didShow(String placementName, HeliumAdError error) {
        if (error != null){
            outer.ready = false;
            outer.loading = false;
            outer.adsListener.onAdError(outer.adData,"didShow_HeliumAdError: " + error.getMessage(), null);
        }else {
            // A successful show clears ready too, since the shown ad is treated as used.
            outer.ready = false;
            outer.loading = false;
            outer.adsListener.onAdShow(outer.adData);
        }
    }

    @Override
    public void didClose(String placementName, HeliumAdError error) {
        if (error != null){
            outer.ready = false;
            outer.loading = false;
            outer.adsListener.onAdError(outer.adData,"didClose_HeliumAdError: " + error.getMessage(), null);
        }else {
            // After close, ready stays false until another successful didCache.
            outer.ready = false;
            outer.loading = false;
            outer.adsListener.onAdClosed(outer.adData);
        }
    }

    @Override
    public void didReceiveReward(String placementName, String reward) {
        // The reward string is not used; only adData is passed on.
        outer.adsListener.onRewarded(outer.adData);
    }
}
