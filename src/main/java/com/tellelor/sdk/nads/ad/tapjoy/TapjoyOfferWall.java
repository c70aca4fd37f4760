/*
 * Adapts a Tapjoy placement to the offer wall interface. loadAd checks the connection and extracts
 * the placement id, then loadOfferWall binds the activity, reports load start, creates the
 * placement and its listeners once, and requests content. The placement listener turns Tapjoy
 * events into adsListener calls and clears the inherited loading flag on each load outcome.
 * Readiness is read straight from the placement's isContentReady, not from the ready flag, and
 * show calls the base class before displaying the wall.
 */
package com.tellelor.sdk.nads.ad.tapjoy;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.nads.ad.OfferWallAdapter;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyOfferWall extends OfferWallAdapter {

    private String placementId = "";
    private TJPlacement placement;

    /**
     * Load start is reported before the placement is created or content is requested. A failure in
     * either step therefore arrives after onAdStartLoad has been sent.
     */
    private void loadOfferWall(){
        if (DLog.isDebug()) {
            DLog.d("TapjoyOfferWall loadOfferWall - Tapjoy.getPlacement --" + placementId);
        }
        try {
            // If the activity cannot be bound, the load aborts before load start is reported.
            Tapjoy.setActivity(BaseAgent.currentActivity);
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData,"TapjoyOfferWall load ad Error!",e);
            return;
        }
        adsListener.onAdStartLoad(adData);
        if (placement == null) {
            try {
                // The placement and both listeners are built together and reused on later loads.
                // If getPlacement throws, placement stays null and the next load tries again.
                placement =  Tapjoy.getPlacement(placementId, createPlacementListener());
                placement.setVideoListener(createVideoListener());
            } catch (Exception ex) {
                loading = false;
                adsListener.onAdError(adData,"TapjoyOfferWall create Placement error!",ex);
                return;
            }

        }
        try {
            placement.requestContent();
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData,"TapjoyOfferWall create Placement error!",e);
        }
    }

    private TJPlacementListener createPlacementListener() {
        return new TJPlacementListener() {

            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                // Available content still waits for onContentReady. No content ends loading and
                // reports the ad as not found.
                if (tjPlacement.isContentAvailable()) {
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyOfferWall has ad but not download finished!");
                    }
                } else {
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyOfferWall has no ad!");
                    }
                    loading = false;
                    adsListener.onAdNoFound(adData);
                }
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                if (DLog.isDebug()) {
                    DLog.d("TapjoyOfferWall onRequestFailure!");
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
                // Loading ends on this callback whether or not the content is ready; success is
                // reported only when it is.
                loading = false;
                if (tjPlacement.isContentReady()) {
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyOfferWall ad download finished!!");
                    }
                    adsListener.onAdLoadSucceeded(adData);
                } else {
                    if (DLog.isDebug()) {
                        DLog.d("TapjoyOfferWall ad not download finished!!");
                    }
                }
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {

                // Clears the inherited ready flag. isReady here does not read it, so readiness
                // after dismissal depends only on the placement itself.
                ready = false;
                adsListener.onAdClosed(adData);
            }

            // Purchase and reward requests from the placement produce no event here.
            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {

            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {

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
        // When not connected, reports an error, starts a connect through TapjoySDK and returns
        // without loading.
        if (!Tapjoy.isConnected()) {
            adsListener.onAdError(adData, "TapjoySDK not init",null);
            TapjoySDK.initAd();
            loading = false;
            return;
        }
        adId = adData.adId;
        if (!TextUtils.isEmpty(adId)){
            // Example: "a||wall1" gives placement id "wall1". With fewer than two segments the
            // earlier placementId is kept.
            String strArray[] = adId.split("\\|\\|");
            if (strArray.length >= 2)
                placementId = strArray[1];

            loadOfferWall();
        }else {
            loading = false;
            adsListener.onAdError(adData,"TapjoyOfferWall adData.adId is empty",null);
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
        // With no placement, only a log line is written and no listener event is sent.
        if (placement == null) {
            DLog.e("TapjoyOfferWall show error! page = "+page);
            return;
        }
        // super.show runs before showContent. An exception from showContent is reported as an ad
        // error.
        super.show(page);
        try {
            placement.showContent();
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!",e);
        }
        if (DLog.isDebug()) {
            DLog.d("TapjoyOfferWall show");
        }
    }

}
