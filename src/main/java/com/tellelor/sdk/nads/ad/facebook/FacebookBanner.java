/*
 * Wraps an Audience Network banner as a BannerAdAdapter. loadAd() configures the SDK, sizes a new
 * AdView and starts a request. The request's listener sets the inherited ready and loading flags
 * and forwards events to adsListener. The pendingLoad field gates loadAd(), so a request starts
 * only before the first success or after loadAdBanner(). getBannerView() hands out the view and
 * clears ready, so each loaded banner counts as ready for a single fetch.
 */
package com.tellelor.sdk.nads.ad.facebook;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.DLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.AppStart;

public class FacebookBanner extends BannerAdAdapter {


    // Cleared once a banner has loaded; loadAdBanner() sets it again to request a new one.
    private boolean pendingLoad = true;
    /**
     * Replaced by each request that gets past the gate in loadAd(). It stays null until such a
     * request has got past the gate and its setup.
     */
    private AdView adView;

    @Override
    public String getName() {
        return "facebook";
    }

    @Override
    public boolean isReady() {
        // Reads the inherited flag. Only the listener's onAdLoaded sets it; onError and
        // getBannerView() clear it.
        return ready;
    }

    @Override
    public void loadAd() {
        // Once a banner has loaded, further calls do nothing until loadAdBanner() sets the flag
        // again. A failed load leaves it set, so loadAd() can be retried after an error.
        if (!pendingLoad || adData == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            // The test device, mixed audience and SDK initialization are applied before any view
            // is created. Initialization runs only while the SDK reports it is not yet
            // initialized.
            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
            }
            adId = adData.adId;
            // Style 0 uses a fixed 320 by 50 box scaled by density, so a density of 2.0 gives 640
            // by 100 pixels. Any other style fills the parent's width and takes its height from
            // the shared ad size.
            if (AdConfigService.banner_style == 0) {
                adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_50);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (320
                        * com.tellelor.sdk.ads.common.AdSize.density),
                        (int) (50 * com.tellelor.sdk.ads.common.AdSize.density));
                adView.setLayoutParams(params);
            } else {
                // 468 units map to a 50-high Audience Network banner in a 60 dp container. 728
                // units map to a 90-high banner in a 90 dp container, and anything else to 50 in
                // 50.
                switch (com.tellelor.sdk.ads.common.AdSize.adSize) {
                    case ADSIZE_UNIT_468:
                        adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_50);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (60 * com.tellelor.sdk.ads.common.AdSize.density));
                        adView.setLayoutParams(params);
                        break;
                    case ADSIZE_UNIT_728:
                        adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_90);
                        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (90 * com.tellelor.sdk.ads.common.AdSize.density));
                        adView.setLayoutParams(params2);
                        break;
                    default:
                        adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_50);
                        ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (50 * com.tellelor.sdk.ads.common.AdSize.density));
                        adView.setLayoutParams(params3);
                        break;
                }

            }

            adView.setGravity(Gravity.BOTTOM);
            // The start callback fires before the request is issued.
            adsListener.onAdStartLoad(adData);
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(createAdListener()).build());
        } catch (Exception e) {
            // A setup or SDK exception is only logged. The flags are left as they were and no
            // error callback fires.
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public View getBannerView() {
        // Clearing ready here makes isReady() report false until the next onAdLoaded, even though
        // the same view is returned.
        ready = false;
        return adView;
    }


    /**
     * Sets the gate in loadAd() again and starts a new request, which replaces adView with a fresh
     * instance.
     */
    public void loadAdBanner() {
        pendingLoad = true;
        loadAd();
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, adError.getErrorCode() + " " + adError.getErrorMessage(),null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ready = true;
                // Only success closes the gate. onError leaves pendingLoad set, so a later
                // loadAd() can retry.
                pendingLoad = false;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
    }


}
