/*
 * Native ad adapter for Vungle. loadAd resolves and stores the placement id and loads through
 * Vungle.loadAd. bindView then fetches the native ad for that stored placement, renders it into
 * adLayout and reports the show. When playback ends, a call-to-action click is reported and the
 * rendered view is removed. Any error coded as not-initialized starts VungleSDK.initAd().
 */
package com.tellelor.sdk.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.ad.NativeAdAdapter;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

public class VungleNative extends NativeAdAdapter {

    /**
     * Set by loadAd and read by bindView, so bindView needs a prior loadAd; until then it is
     * empty.
     */
    String placementId = "";
    /**
     * The view rendered from vungleNativeAd; onAdEnd removes it from adLayout.
     */
    View adView;
    /**
     * Set by bindView and set back to null in onAdEnd once its view is removed.
     */
    public VungleNativeAd vungleNativeAd;

    LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            // Unlike the interstitial, no ready flag is kept; readiness is asked of the SDK in
            // isReady(String).
            loading = false;
            AdBase t = VungleSDK.findAdBase("native", placementId);
            adsListener.onAdLoadSucceeded(t);
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            if (throwable != null && throwable instanceof VungleException) {
                VungleException vungleException = (VungleException) throwable;
                // A not-initialized error starts SDK initialization so that a later load can
                // succeed.
                if (vungleException.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                    VungleSDK.initAd();
                }
            }
            loading = false;
            AdBase t = VungleSDK.findAdBase("native", placementId);
            adsListener.onAdError(t, throwable.getLocalizedMessage(), null);
        }
    };

    PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            // Only logged; the show event is sent by bindView when the view is attached.
            DLog.d("NGAds_Vungle onAdStart placementId" + placementId);
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            DLog.d("NGAds_Vungle onAdEnd placementId" + placementId + "; completed: " + completed + "; isCTAClicked: " + isCTAClicked);
            AdBase t = VungleSDK.findAdBase("native", placementId);
            // A call-to-action click is reported here; no close event is sent for native ads.
            if (isCTAClicked) adsListener.onAdClicked(t);
            // The view is removed only while both the native ad and its view are set, so a second
            // end does not touch the layout.
            if (vungleNativeAd != null && adView != null) {
                adLayout.removeView(adView);
                vungleNativeAd = null;
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            if (throwable != null && throwable instanceof VungleException) {
                VungleException vungleException = (VungleException) throwable;
                if (vungleException.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                    VungleSDK.initAd();
                }
            }
            // Play errors are reported, but the rendered view stays in the layout.
            AdBase t = VungleSDK.findAdBase("native", placementId);
            adsListener.onAdError(t, throwable.getLocalizedMessage(), null);
        }
    };

    @Override
    public void bindView(String page) {
        // Uses the placement stored by loadAd; a null native ad ends binding with no listener
        // event.
        vungleNativeAd = Vungle.getNativeAd(placementId, playCallback);
        if (vungleNativeAd == null) {
            return;
        }
        adView = vungleNativeAd.renderNativeView();

        // The show is reported only when the view is actually attached; a missing layout or view
        // leaves the layout as it was.
        if (adLayout != null && adView != null) {
            adData.page = page;
            // Clears the layout first so that only one ad view is shown in it.
            adLayout.removeAllViews();
            adLayout.addView(adView);
            adsListener.onAdShow(adData);
        }
    }

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    public boolean isReady() {
        // Returns false in every case; callers must use isReady(String).
        return false;
    }

    /**
     * The argument is parsed as the ad id; when the SDK can play that placement, adData is
     * replaced by the native config record for it.
     */
    @Override
    public boolean isReady(String adType) {
        boolean isReady = false;
        try {
            String placement = VungleSDK.extractPlacementId(adType);
            if (!TextUtils.isEmpty(placement)) {
                isReady = Vungle.canPlayAd(placement);
                DLog.d("NGAds_Vungle nativeAd placementId" + placement + "; isReady: " + isReady);
                if (isReady) {
                    AdBase t = VungleSDK.findAdBase("native", placement);
                    if (t != null) adData = t;
                }
            } else {
                if (DLog.isDebug())
                    DLog.d("Vungle Native error, placementId is null");
            }
        } catch (Exception e) {
            isReady = false;
            DLog.d("Vungle Native ready Exception!");
        }
        return isReady;
    }

    @Override
    public void loadAd() {
        // With no config nothing is loaded and no listener event is sent.
        if (adData == null) {
            loading = false;
            return;
        }
        // When the SDK is not initialized, the error is reported and initialization started;
        // callers must load again later.
        if (!Vungle.isInitialized()) {
            if (DLog.isDebug())
                DLog.d("VungleNative", "load ad", "vungle", "all", "", "not init");
            loading = false;
            adsListener.onAdError(adData, "VungleSdk not init", null);
            VungleSDK.initAd();
            return;
        }

        // Stored in the field so that bindView can fetch the native ad for the same placement.
        placementId = VungleSDK.extractPlacementId(adData.adId);
        if (DLog.isDebug())
            DLog.d("NGAds_Vungle_native_loadAd_placementId: " + placementId);

        if (!TextUtils.isEmpty(placementId)) {
            // Start is reported before Vungle.loadAd, so it comes before any result from
            // loadCallback.
            loading = true;
            adsListener.onAdStartLoad(adData);
            Vungle.loadAd(placementId, loadCallback);
        } else {
            loading = false;
            adsListener.onAdError(adData, "Vungle Native AdStartLoad error, placementId is null", null);
        }
    }
}
