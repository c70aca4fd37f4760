/*
 * Bridges the SEN SDK play-icon ad to PlayIconAdapter. loadAd checks SenSDK.isInitAd, passes SEN a
 * new listener and prepares the placement that SenSDK.getSenPlacementId maps from adData.adId. The
 * listener turns SEN availability, display, hide and click callbacks into ready and loading flags
 * and adsListener events, and treats error code 509 as no fill. isReady asks SEN directly instead
 * of reading the flag. show and hidePlayIconAd both draw into PlayIconManager's shared
 * mFrameLayout.
 */
package com.tellelor.sdk.nads.ad.sen;

import android.app.Activity;
import android.widget.FrameLayout;

import com.common.utils.DLog;
import com.sen.sdk.listener.PlayIconAdListener;
import com.sen.sdk.model.SENError;
import com.sen.sdk.sen.SEN;
import com.tellelor.sdk.nads.ad.PlayIconAdapter;
import com.tellelor.sdk.nads.manager.PlayIconManager;

/**
 * SEN_游戏图标广告
 */
public class SenPlayIcon extends PlayIconAdapter {

    // 创建播放广告监听器
    private PlayIconAdListener createPlayIconListener() {
        // A new listener is built for every load and handed to SEN's static setter.
        PlayIconAdListener playIconAdListener = new PlayIconAdListener() {
            /**
             * 广告加载完毕
             *
             * @param placementId
             * @param available
             * @param senError
             */
            @Override
            public void onPlayIconAdAvailabilityChanged(String placementId, boolean available, SENError senError) {
                // loading is cleared for both outcomes, whether or not the ad became available.
                loading = false;
                if (available) {
                    ready = true;
                    adsListener.onAdLoadSucceeded(adData);
                } else {
                    ready = false;
                    if (senError != null) {
                        // Error code 509 is reported as onAdNoFound; any other code goes to
                        // onAdError with the error text.
                        if (senError.getErrorCode() == 509) {//没有填充
                            adsListener.onAdNoFound(adData);
                        }else{
                            DLog.d("SenPlayIcon_available: -> false!ad: " + senError);
                            adsListener.onAdError(adData, "senError: " + senError, null);
                        }
                    } else {
                        // When the ad is unavailable and no error object is given, the event is
                        // only logged, so adsListener gets neither success nor error for this
                        // load.
                        DLog.d("SenPlayIcon_available: -> false!ad: " + senError);
                    }
                }
            }

            /**
             * 播放失败
             *
             * @param placementId
             * @param senError
             */
            @Override
            public void onPlayIconAdDisplayFailed(String placementId, SENError senError) {
                // A display failure clears both flags, so the ad needs a new load before it counts
                // as ready.
                loading = false;
                ready = false;
                adsListener.onAdError(adData, "senError: " + senError, null);
            }

            /**
             * 广告播放
             *
             * @param placementId
             */
            @Override
            public void onPlayIconAdDisplayed(String placementId) {
                loading = false;
                ready = false;
                adsListener.onAdShow(adData);
            }

            /**
             * 隐藏广告
             *
             * @param placementId
             */
            @Override
            public void onPlayIconAdHided(String placementId) {
                // Hiding only reports a close; the ready and loading flags are left unchanged.
                adsListener.onAdClosed(adData);
            }

            /**
             * 广告被点击
             *
             * @param placementId
             * @param currencyName
             */
            @Override
            public void onPlayIconAdClicked(String placementId, String currencyName) {
                loading = false;
                adsListener.onAdClicked(adData);
            }
        };
        return playIconAdListener;
    }

    @Override
    public boolean isReady() {
        // The placement id comes from the adId mapping on every call; the ready flag is not
        // consulted.
        String sena_placementId = SenSDK.getSenPlacementId(adData.adId);
        try {
            if (!SEN.isPlayIconAdAvailable(sena_placementId)) {
                DLog.d("SenPlayIcon_isPlayIconAdAvailable -> false!");
                return false;
            }
        } catch (Exception e) {
            // If the SEN check throws, the exception is logged and the method still reaches return
            // true.
            DLog.e(e);
        }

        return true;
    }

    @Override
    public void show(Activity activity, int customLeftPadding, int customTopPadding, int customWidth, int customHeight, int offsetWidth, int offsetHeight, int position, String page) {
        String sena_placementId = SenSDK.getSenPlacementId(adData.adId);
        // When no placement maps to this adId, show returns silently without any adsListener
        // event.
        if (sena_placementId == null) {
            return;
        }
        try {
            FrameLayout mFrameLayout = PlayIconManager.getInstance().mFrameLayout;
            // The icon needs the frame layout owned by PlayIconManager; without it the call is
            // only logged.
            if (mFrameLayout != null) {
                adData.page = page;
                // SEN takes the arguments in a different order from this method: position and size
                // come first, then the offsets, and the paddings come last.
                SEN.showPlayIconAd(activity, sena_placementId, mFrameLayout, position, 1, customWidth, customHeight, offsetWidth, offsetHeight, customLeftPadding, customTopPadding);
            } else {
                DLog.d("SenPlayIcon_showAd mFrameLayout is null !!");
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void hidePlayIconAd(Activity activity) {
        String sena_placementId = SenSDK.getSenPlacementId(adData.adId);
        // Hiding needs the same placement and frame layout as show.
        if (sena_placementId == null) {
            return;
        }
        try {
            FrameLayout mFrameLayout = PlayIconManager.getInstance().mFrameLayout;
            if (mFrameLayout != null) {
                SEN.hidePlayIconAd(sena_placementId, activity, mFrameLayout);
            } else {
                DLog.d("SenPlayIcon_hidePlayIconAd mFrameLayout is null !!");
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void loadAd() {
        // Before SEN is initialised, the load fails at once through onAdError and never calls SEN.
        if (!SenSDK.isInitAd) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, "senError: " + "SenSdk is Uninitialized completion return!!!", null);
            return;
        }
        String sena_placementId = SenSDK.getSenPlacementId(adData.adId);
        try {
            // Start-load is reported before the listener is set and the placement is prepared.
            adsListener.onAdStartLoad(adData);
            SEN.setPlayIconOfferListener(createPlayIconListener());
            SEN.preparePlayIconAd(sena_placementId);
        } catch (Exception e) {
            // An exception here clears loading and is logged, but unlike the uninitialised case no
            // onAdError is sent.
            loading = false;
            DLog.e(e);
        }
    }

    @Override
    public String getName() {
        return "sen";
    }
}
