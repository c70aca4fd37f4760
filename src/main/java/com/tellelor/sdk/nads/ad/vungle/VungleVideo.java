/*
 * Bridges the Vungle SDK's video ads into the VideoAdAdapter flow, turning SDK callbacks into
 * adsListener events. loadAd requests the placement held in adData, and loadCallback later clears
 * loading and either sets ready or reports an error. isReady(placementKey) re-points adData at the
 * AdBase of a playable placement, so a show that follows plays that placement. Each callback looks
 * up its AdBase again through VungleSDK.findAdBase, using the placement id the SDK hands back. A
 * not-initialized error, whether from loading or from playing, starts VungleSDK.initAd so that a
 * later attempt can succeed.
 */
package com.tellelor.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleVideo extends VideoAdAdapter
{
    @Override
    public String getName()
    {
        return "vungle";
    }

    @Override
    @Deprecated
    public boolean isReady()
    {
        // The no-argument form always answers false; readiness is checked only per placement key.
        return false;
    }

    @Override
    public boolean isReady(String placementKey)
    {
        boolean ret = false;

        try
        {
            // A key that yields no placement id skips the SDK query and leaves the result false;
            // any exception thrown in this block is logged and also yields false.
            String placementId = VungleSDK.extractPlacementId(placementKey);
            if (!TextUtils.isEmpty(placementId))
            {
                ret = Vungle.canPlayAd(placementId);

                if (ret)
                {
                    // adData is replaced only for a playable placement and only when a matching
                    // AdBase exists, so a show after a true answer uses this placement.
                    AdBase bAdBase = VungleSDK.findAdBase("video", placementId);
                    if (null != bAdBase)
                    {
                        adData = bAdBase;
                    }
                }
            }
            else
            {
                if(DLog.isDebug())
                {
                    DLog.d("Vungle video show error, placementId is null");
                }
            }
        }
        catch (Exception e)
        {
            DLog.d("Vungle video ready Exception!");
        }

        return ret;
    }

    @Override
    public void loadAd()
    {
        // With no ad bound, the call returns without notifying adsListener.
        if (adData == null)
        {
            loading = false;
            return;
        }

        if (!Vungle.isInitialized())
        {
            if (DLog.isDebug())
            {
                DLog.d("VungleVideo", "load ad", "vungle", "all", "", "not init");
            }

            loading = false;

            // The error is reported before init starts, so this load attempt is dropped and the
            // caller has to load again once the SDK is up.
            adsListener.onAdError(adData,"VungleSdk not init",null);
            VungleSDK.initAd();
            return;
        }

        String placementId = VungleSDK.extractPlacementId(adData.adId);
        if(DLog.isDebug())
        {
            DLog.d("NGAds_Vungle_video_loadAd_placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId))
        {
            // loading stays true until onAdLoad or onError in loadCallback clears it.
            loading = true;
            adsListener.onAdStartLoad(adData);
            Vungle.loadAd(placementId, loadCallback);
        }
        else
        {
            loading = false;
            adsListener.onAdError(adData,"Vungle video AdStartLoad error, instanceId is null",null);
        }
    }

    @Override
    public void show(String page)
    {
        if (adData != null)
        {
            adData.page = page;
        }

        AdConfig adConfig = new AdConfig();
        adConfig.setAutoRotate(true);
        // Keeps the back button from closing the ad at once while it plays.
        adConfig.setBackButtonImmediatelyEnabled(false);

        String placementId = adData != null ? VungleSDK.extractPlacementId(adData.adId) : null;
        if(DLog.isDebug())
        {
            DLog.d("NGAds_Vungle_video_show_placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId))
        {
            try 
            {
                Vungle.playAd(placementId, adConfig, playCallback);
            }
            catch(Exception e)
            {
               // An exception from playAd is only logged; adsListener gets no error for it.
               DLog.e(e);
            }
        }
        else
        {
            // adData may also be null here, and then the error carries a null ad.
            adsListener.onAdError(adData,"Vungle video show error, placementId is null",null);
        }
    }

    private final LoadAdCallback loadCallback = new LoadAdCallback()
    {
        @Override
        public void onAdLoad(String placementId)
        {
            loading = false;
            ready = true;

            // The AdBase comes from the placement id the SDK passes in, not from adData, and it
            // may be null if findAdBase finds no match.
            AdBase bAdBase = VungleSDK.findAdBase("video", placementId);
            adsListener.onAdLoadSucceeded(bAdBase);
        }

        @Override
        public void onError(String placementId, Throwable throwable)
        {
            loading = false;
            ready = false;

            if (null != throwable && throwable instanceof VungleException)
            {
                VungleException ve = (VungleException) throwable;
                // Only the not-initialized code triggers re-init; every error still ends in
                // onAdError below.
                if (ve.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED)
                {
                    //VungleSdk not init
                    VungleSDK.initAd();
                }
            }

            AdBase bAdBase = VungleSDK.findAdBase("video", placementId);
            adsListener.onAdError(bAdBase, null != throwable ? throwable.getLocalizedMessage() : null, null);
        }
    };

    protected final PlayAdCallback playCallback = new PlayAdCallback()
    {
        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked)
        {
            ready = false;
            AdBase bAdBase = VungleSDK.findAdBase("video", placementId);

            // Events fire in the order reward, click, close. The reward needs both a completed
            // view and needRewarded, so a skipped ad still closes, but without a reward.
            if (completed && needRewarded)
            {
                adsListener.onRewarded(bAdBase);
            }

            if (isCTAClicked)
            {
                adsListener.onAdClicked(bAdBase);
            }

            adsListener.onAdClosed(bAdBase);
        }

        @Override
        public void onAdStart(String placementId)
        {
            ready = false;
            AdBase bAdBase = VungleSDK.findAdBase("video", placementId);
            adsListener.onAdShow(bAdBase);
        }

        @Override
        public void onError(String placementId, Throwable throwable)
        {
            if (null != throwable && throwable instanceof VungleException)
            {
                VungleException ve = (VungleException) throwable;
                if (ve.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED)
                {
                    //VungleSdk not init
                    VungleSDK.initAd();
                }
            }

            ready = false;
            AdBase bAdBase = VungleSDK.findAdBase("video", placementId);
            adsListener.onAdError(bAdBase, null != throwable ? throwable.getLocalizedMessage() : null, null);
        }
    };
}
