/*
 * Wraps InMobi's banner as a BannerAdAdapter. loadAd initialises the InMobi SDK if needed, takes
 * the placement id from the ad id, builds a new InMobiBanner on the current activity and starts
 * loading it. The listener made in the constructor turns InMobi callbacks into the shared ready
 * and loading flags and into adsListener events. getBannerView hands the loaded view out once. The
 * view is sized by getBannerSize from whether the device is a tablet, the configured banner style
 * and the chosen AdSize.
 */
package com.tellelor.sdk.nads.ad.inmobi;

import android.view.View;
import android.widget.RelativeLayout;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.tellelor.sdk.ads.common.AdSize;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.BaseAgent;

import java.util.Map;

public class InMoBiAdBanner extends BannerAdAdapter {

    private InMobiBanner banner;

    private String placementId;
    /**
     * Built once in the constructor and attached to every banner createBanner makes, so all loads
     * report through the same callbacks.
     */
    private BannerAdEventListener bannerListener;

    private final String logTag = "InMoBi banner";

    public InMoBiAdBanner() {
        bannerListener = new BannerAdEventListener() {
            @Override
            public void onAdClicked(InMobiBanner inMobiBannerInstance, Map<Object, Object> params) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                loading = false;
                if (DLog.isDebug())
                    DLog.d(logTag + " onAdDismissed");
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onAdDisplayed");
                loading = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                // A failed load clears both flags and is reported as no fill through onAdNoFound;
                // the error text is logged even when debug logging is off.
                ready = false;
                loading = false;
                String error = InMoBiAdSdk.getErrorMsg(inMobiAdRequestStatus);
                adsListener.onAdNoFound(adData);
                DLog.d(logTag + " onAdLoadFailed,error:" + error);
            }

            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBannerInstance) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onAdLoadSucceeded");
                // isReady and getBannerView both check ready, which stays true until getBannerView
                // takes the view.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onRequestPayloadCreationFailed");
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> params) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onRewardsUnlocked");
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                if (DLog.isDebug())
                    DLog.d(logTag + " onUserLeftApplication");
                loading = false;
            }
        };
    }

    /**
     * Scales dp by AdSize.density and truncates, e.g. 50 dp at density 2.75 gives 137.5, cast to
     * 137; when density is not positive the dp value is returned unchanged.
     */
    private int toPixels(int dp) {
        int pixels;
        if (AdSize.density > 0) {
            pixels = (int) (dp * AdSize.density);
        } else {
            pixels = dp;
        }
        return pixels;
    }

    private RelativeLayout.LayoutParams createLayoutParams() {
        int[] sizes = getBannerSize();
        // The 320 by 50 fallback is in raw, unscaled units and applies only when getBannerSize
        // returns an array whose length is not two.
        int width = 320, height = 50;
        if (sizes.length == 2) {
            width = sizes[0];
            height = sizes[1];
        }
        if (DLog.isDebug()) {
            DLog.d(logTag + " width:" + width + " height:" + height);
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
        // Pins the banner to the bottom centre when its parent is a RelativeLayout.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return rlp;
    }

    private void createBanner(long placementId) {
        // Any earlier banner reference is dropped, so each load works on a new InMobiBanner; with
        // no current activity banner stays null and loadAd starts nothing.
        if (banner != null) {
            banner = null;
        }
        if (BaseAgent.currentActivity != null) {
            banner = new InMobiBanner(BaseAgent.currentActivity, placementId);
            banner.setListener(bannerListener);
            banner.setLayoutParams(createLayoutParams());
            // With auto refresh off, the banner shows only the ad from the explicit load() call,
            // and a new ad needs another loadAd.
            banner.setEnableAutoRefresh(false);
            banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        }
    }


    private int[] getBannerSize() {
        // Tablets always get 640 by 100 dp. Otherwise banner_style 0 gives 320 by 50 dp, and any
        // other style takes its height from AdSize.adSize, falling back to 320 by 50 dp.
        if (DeviceUtils.isPad(BaseAgent.currentActivity)) {
            return new int[]{toPixels(640), toPixels(100)};
        }
        if (AdConfigService.banner_style == 0) {
            return new int[]{toPixels(320), toPixels(50)};
        } else {
            // -1 makes the banner match the parent's width
            if (AdSize.adSize == AdSize.AdBannerSize.ADSIZE_UNIT_728) {
                return new int[]{-1, toPixels(90)};
            } else if (AdSize.adSize == AdSize.AdBannerSize.ADSIZE_UNIT_468) {
                return new int[]{-1, toPixels(60)};
            }
            return new int[]{toPixels(320), toPixels(50)};
        }

    }

    @Override
    public View getBannerView() {
        DLog.d(logTag + " show, ready:" + ready);
        if (ready) {
            // Clearing ready makes the view a one-time handout: a second call returns null until
            // the next onAdLoadSucceeded.
            ready = false;
            return banner;
        } else {
            return null;
        }
    }

    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            if (!InMoBiAdSdk.init) {
                InMoBiAdSdk.initAd();
            }
            // The placement id is the second "_"-separated part of adId, e.g. "x_1234" gives 1234.
            // With no separator the previous placementId is reused, and a null or non-numeric
            // value makes parseLong throw into the catch below.
            String[] split = adData.adId.split("_");
            if (split.length >= 2) {
                placementId = split[1];
            }
            long lPlacementId = Long.parseLong(placementId);
            // A non-positive id skips loading silently, with no start or error callback.
            if (lPlacementId > 0) {
                createBanner(lPlacementId);
                if (banner != null) {
                    banner.load();
                    loading = true;
                    if (DLog.isDebug())
                        DLog.d(logTag + " start load");
                    adsListener.onAdStartLoad(adData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " start load error", e);
        }
    }
}
