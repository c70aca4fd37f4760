/*
 * Adapts a Tapjoy placement to the rewarded video interface. loadAd checks the connection and
 * extracts the placement id, and loadVideo binds the activity, creates the placement with its
 * listeners once, and requests content. Placement callbacks end loading and forward each outcome
 * to adsListener, while readiness comes from the placement's isContentReady. On dismissal the
 * reward goes through adsListener only when the inherited needRewarded flag is set, and it is
 * always sent before the close event.
 */
package com.tellelor.sdk.nads.ad.tapjoy;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyVideo extends VideoAdAdapter {

    private String placementId = "";
    private TJPlacement placement;

    /**
     * Load start is reported only after requestContent returns. A failure while binding the
     * activity or creating the placement therefore reports just an error.
     */
    private void loadVideo(){
        if (DLog.isDebug()) {
            DLog.d("TapjoyVideo loadVideo - Tapjoy.getPlacement --" + placementId);
        }
        try {
            Tapjoy.setActivity(BaseAgent.currentActivity);
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData,"TapjoyVideo load ad Error!",e);
            return;
        }

        if (placement == null) {
            try {
                // Built once with both listeners and reused on later loads. If getPlacement
                // throws, placement stays null and the next load retries.
                placement =  Tapjoy.getPlacement(placementId, createPlacementListener());
                placement.setVideoListener(createVideoListener());
            } catch (Exception ex) {
                loading = false;
                adsListener.onAdError(adData,"TapjoyVideo create Placement error!",ex);
                return;
            }

        }
        try {
            placement.requestContent();
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData,"TapjoyVideo create Placement error!",e);
        }
    }

    private TJPlacementListener createPlacementListener() {
        return new TJPlacementListener() {

            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                // Available content waits for onContentReady. No content ends loading and reports
                // the ad as not found.
                if (tjPlacement.isContentAvailable()) {
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyVideo has ad but not download finished!");
                    }
                } else {
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyVideo has no ad!");
                    }
                    loading = false;
                    adsListener.onAdNoFound(adData);
                }
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                if (DLog.isDebug()) {
                    DLog.d("TapjoyVideo onRequestFailure!");
                }
                loading = false;
                if (tjError != null) {
                    adsListener.onAdError(adData, "error code =" + tjError.code + ",msg=" + tjError.message,null);
                } else {
                    adsListener.onAdError(adData, "error",null);
                }
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                // Success is reported here without checking isContentReady, although isReady still
                // checks it.
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {

                ready = false;
                // The reward depends only on needRewarded. onVideoComplete and onRewardRequest
                // only report the view end or log.
                if(needRewarded){
                    adsListener.onRewarded(adData);
                }
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
                DLog.d("TapjoyVideo_onPurchaseRequest");
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
                DLog.d("TapjoyVideo_onRewardRequest");
            }

            @Override
            public void onClick(TJPlacement tjPlacement) {
                adsListener.onAdClicked(adData);
            }
        };
    }

    private TJPlacementVideoListener createVideoListener() {
        return new TJPlacementVideoListener(){

            @Override
            public void onVideoStart(TJPlacement placement) {

            }

            @Override
            public void onVideoError(TJPlacement placement, String message) {
                adsListener.onAdError(adData,message,null);
            }

            @Override
            public void onVideoComplete(TJPlacement placement) {
                adsListener.onAdViewEnd(adData);
            }
        };
    }

    @Override
    public String getName() {
        return "tapjoy";
    }

    @Override
    public boolean isReady() {
        return placement != null && placement.isContentReady();
    }

    @Override
    public void loadAd() {
        if (!Tapjoy.isConnected()) {
            adsListener.onAdError(adData, "TapjoySDK not init",null);
            TapjoySDK.initAd();
            loading = false;
            return;
        }
        adId = adData.adId;
        if (!TextUtils.isEmpty(adId)){
            // Example: "v||77" gives placement id "77". An id without "||" keeps the previous
            // placementId.
            String strArray[] = adId.split("\\|\\|");
            if (strArray.length >= 2)
                placementId = strArray[1];
            loadVideo();
        }else {
            loading = false;
            adsListener.onAdError(adData,"TapjoyVideo adData.adId is empty",null);
        }
    }

    @Override
    public void onPause() {
        try {
            Tapjoy.onActivityStop(BaseAgent.currentActivity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void onResume() {
        try {
            Tapjoy.onActivityStart(BaseAgent.currentActivity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void show(String page) {
        // With no placement, only a log line is written. Otherwise super.show runs before
        // showContent, and a show exception becomes an ad error.
        if (placement == null) {
            DLog.e("Tapjoy video show error! page = "+page);
            return;
        }
        super.show(page);
        try {
            placement.showContent();
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!",e);
        }
        if (DLog.isDebug()) {
            DLog.d("TapjoyVideo show");
        }
    }
}
