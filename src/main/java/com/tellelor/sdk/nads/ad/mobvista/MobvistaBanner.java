/*
 * Banner adapter on Mintegral's MTGBannerView. Each loadAd first makes sure the SDK is
 * initialized, then builds a new 320x50 dp view with the listener attached and loads the unit id
 * parsed from adData.adId. The listener's success callback marks the banner ready. getBannerView
 * hands the view out and clears ready again.
 */
package com.tellelor.sdk.nads.ad.mobvista;

import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.MTGBannerView;
import com.tellelor.sdk.ads.common.AdSize;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;
import com.tellelor.sdk.plugin.AppStart;

public class MobvistaBanner extends BannerAdAdapter {
    private MTGBannerView bannerView;

    private final BannerAdListener listener = new BannerAdListener() {
        @Override
        public void onLoadSuccessed() {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onLoadFailed(String errorMsg) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, errorMsg, null);
        }

        @Override
        public void onClick() {
            adsListener.onAdClicked(adData);
        }
    };

    @Override
    public String getName() {
        return "mobvista";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // checkInit tries to initialize first, so a load fails only when init still cannot
        // succeed.
        if (!MobvistaSDK.checkInit()) {
            loading = false;
            adsListener.onAdError(adData, "MobvistaSdk not init", null);
            return;
        }
        try {
            // A new view per load; the previous view is dropped from this adapter.
            bannerView = new MTGBannerView(AppStart.mApp);
            // Sizes are dp times density, truncated to pixels: density 2.0 gives 640x100, 1.5
            // gives 480x75.
            bannerView.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * AdSize.density), (int) (50 * AdSize.density)));
            bannerView.setBannerAdListener(listener);
            adsListener.onAdStartLoad(adData);
            bannerView.load(MobvistaSDK.getUnitId(adData.adId));
        } catch (Exception e) {
            loading = false;
            adsListener.onAdError(adData, "MobvistaBanner load error!", e);
        }
    }

    @Override
    public View getBannerView() {
        // Handing the view out clears ready, so isReady stays false until the next
        // onLoadSuccessed.
        ready = false;
        return bannerView;
    }
}
