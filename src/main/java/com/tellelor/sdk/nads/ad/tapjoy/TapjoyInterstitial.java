/*
 * Adapts a Tapjoy placement to the interstitial ad interface. loadAd checks that Tapjoy is
 * connected, takes the placement id from the ad id and calls requestAd, which creates the
 * placement once and then asks it for content. Tapjoy's placement and video callbacks then update
 * the inherited loading and ready flags and forward each event to adsListener. isReady needs both
 * a placement and the ready flag. Only onContentReady sets that flag, while dismissal, request
 * failure or a load exception clears it, so a new load is needed after each dismissal before
 * isReady is true again.
 */
package com.tellelor.sdk.nads.ad.tapjoy;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyInterstitial extends InterstitialAdAdapter {

    /**
     * Holds the second "||" segment of the ad id. It keeps its previous value, empty at first,
     * when the ad id has fewer than two segments.
     */
    private String placementId = "";
    /**
     * Created on the first requestAd and reused for every later request, so its listeners are
     * registered only once.
     */
    private TJPlacement placement;

    /**
     * Binds Tapjoy to the current activity, builds the placement on first use with listeners wired
     * to adsListener, then requests content. Any exception clears loading and ready and is
     * reported as an ad error.
     */
    private void requestAd(){
        try {
            Tapjoy.setActivity(BaseAgent.currentActivity);

            if (placement == null) {
                if (DLog.isDebug()) {
                    DLog.d("TapjoyInterstitial getPlacement --" + placementId);
                }
                try {
                    placement =  Tapjoy.getPlacement(placementId, new TJPlacementListener() {

                        @Override
                        public void onRequestSuccess(TJPlacement tjPlacement) {
                            // Content that is available but not yet downloaded waits for
                            // onContentReady before success is reported. With no content, loading
                            // ends and the ad counts as not found.
                            if (tjPlacement.isContentAvailable()) {
                                if (DLog.isDebug()) {
                                    DLog.d("TapjoyInterstitial has ad but not download finished!");
                                }
                            } else {
                                if (DLog.isDebug()) {
                                    DLog.d("TapjoyInterstitial has no ad!");
                                }
                                loading = false;
                                adsListener.onAdNoFound(adData);
                            }
                        }

                        @Override
                        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                            if (DLog.isDebug()) {
                                DLog.d("TapjoyInterstitial onRequestFailure!");
                            }
                            loading = false;
                            ready = false;
                            // Example: code 5 with message "x" gives "error code =5,msg=x". A null
                            // error sends plain "error".
                            if (tjError != null) {
                                adsListener.onAdError(adData, "error code =" + tjError.code + ",msg=" + tjError.message,null);
                            } else {
                                adsListener.onAdError(adData, "error",null);
                            }
                        }

                        @Override
                        public void onContentReady(TJPlacement tjPlacement) {
                            // Loading ends here even when the content is not ready yet. In that
                            // case no success is reported and ready keeps its value.
                            loading = false;
                            if (tjPlacement.isContentReady()) {
                                ready = true;
                                if (DLog.isDebug()) {
                                    DLog.d("TapjoyInterstitial ad download finished!!");
                                }
                                adsListener.onAdLoadSucceeded(adData);
                            } else {
                                if (DLog.isDebug()) {
                                    DLog.d("TapjoyInterstitial ad not download finished!!");
                                }
                            }
                        }

                        @Override
                        public void onContentShow(TJPlacement tjPlacement) {
                            adsListener.onAdShow(adData);
                        }

                        @Override
                        public void onContentDismiss(TJPlacement tjPlacement) {
                            //重新请求成功后会刷新ready的值
                            ready = false;
                            adsListener.onAdClosed(adData);
                        }

                        @Override
                        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
                            DLog.d("TapjoyInterstitial_onPurchaseRequest");
                        }

                        @Override
                        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
                            DLog.d("TapjoyInterstitial_onRewardRequest");
                        }

                        @Override
                        public void onClick(TJPlacement tjPlacement) {
                            adsListener.onAdClicked(adData);
                        }
                    });
                } catch (Exception ex) {
                    loading = false;
                    ready = false;
                    adsListener.onAdError(adData,"TapjoyInterstitial create Placement error!",ex);
                }
                placement.setVideoListener(createVideoListener());
            }
            // Runs on every load and reuses the existing placement. The start event is sent only
            // after requestContent returns without throwing.
            placement.requestContent();
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData,"TapjoyInterstitial load ad Error!",e);
        }
    }

    private TJPlacementVideoListener createVideoListener() {
        return new TJPlacementVideoListener(){

            @Override
            public void onVideoStart(TJPlacement placement) {

            }

            @Override
            public void onVideoError(TJPlacement placement, String message) {
                adsListener.onAdError(adData, message, null);
            }

            @Override
            public void onVideoComplete(TJPlacement placement) {
                adsListener.onAdViewEnd(adData);
            }
        };
    }

    @Override
    public String getName() {
        // Same key that TapjoySDK matches against adsData.name and passes to the ad manager's
        // cache call.
        return "tapjoy";
    }

    @Override
    public boolean isReady() {
        return placement != null && ready;
    }

    @Override
    public void loadAd() {
        // When Tapjoy is not connected, the load fails at once and a connect is started. This call
        // does not retry, so loadAd must be called again later.
        if (!Tapjoy.isConnected()) {
            adsListener.onAdError(adData, "TapjoySDK not init",null);
            TapjoySDK.initAd();
            loading = false;
            return;
        }
        adId = adData.adId;
        if (!TextUtils.isEmpty(adId)){
            // Example: ad id "x||123" splits into ["x", "123"], giving placement id "123". An id
            // without "||" leaves placementId unchanged but still requests.
            String strArray[] = adId.split("\\|\\|");
            if (strArray.length >= 2)
                placementId = strArray[1];
            requestAd();
        }else {
            loading = false;
            adsListener.onAdError(adData,"TapjoyInterstitial adData.adId is empty",null);
        }
    }

    @Override
    public void onPause() {
        try {
            // Forwards the activity stop to Tapjoy, as onResume forwards the start; failures are
            // only logged.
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
        try {
            if(placement!=null) {
                // The page is stored on adData before showing, so the adData passed to show-time
                // callbacks carries it. With no placement the call does nothing.
                adData.page = page;
                placement.showContent();
                if (DLog.isDebug()) {
                    DLog.d("TapjoyInterstitial show");
                }
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!",e);
        }
    }

}
