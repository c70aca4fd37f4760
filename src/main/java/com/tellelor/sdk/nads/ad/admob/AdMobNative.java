/*
 * Serves an AdMob medium-rectangle AdView as this adapter's native ad. loadAd builds a new view
 * and requests an ad on each call. bindView then puts the loaded view, centered, into the
 * inherited adLayout and reports the show. The AdMob listener sets the inherited ready and loading
 * flags, and pause and resume reach the view, with any errors sent to the ad listener.
 */
package com.tellelor.sdk.nads.ad.admob;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tellelor.sdk.nads.ad.NativeAdAdapter;
import com.tellelor.sdk.plugin.AppStart;

public class AdMobNative extends NativeAdAdapter {

    private AdView adView;

    @Override
    public void bindView(String page) {
        // Nothing happens until both the target layout and a view exist; any earlier children of
        // the layout are removed first, so only this ad is shown.
        if (adLayout != null && adView != null) {
            adLayout.removeAllViews();
            adLayout.addView(adView);
            // Blocking descendant focus stops the ad's inner views from taking keyboard or D-pad
            // focus inside the layout.
            adLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            adsListener.onAdShow(adData);
            // 每次加载的广告实例只能展示一次
            ready = false;
            // WRAP_CONTENT with CENTER_IN_PARENT centers the 300x250 rectangle; these params only
            // take effect when adLayout is a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setLayoutParams(params);
        }
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            adsListener.onAdInit(adData);
            adView = new AdView(AppStart.mApp);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdListener(createAdListener());
        } catch (Exception e) {
            DLog.e("initAd error", e);
        }

        try {
            adView.setAdUnitId(adData.adId);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            adView.loadAd(adRequest);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void onPause() {
        try {
            if (adView != null) adView.pause();
        } catch (Exception e) {
            adsListener.onAdError(adData, "pause", e);
        }
    }

    @Override
    public void onResume() {
        try {
            if (adView != null) adView.resume();
        } catch (Exception e) {
            adsListener.onAdError(adData, "resume", e);
        }
    }

    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdOpened() {
                // Opening clears ready but reports no event; clicks are reported only when the
                // user leaves the app.
                ready = false;
            }

            @Override
            public void onAdLeftApplication() {
                adsListener.onAdClicked(adData);
            }
        };
    }
}
