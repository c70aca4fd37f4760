/*
 * Loads and shows a Chartboost standard banner for the placement mapped from adData.adId. loadAd
 * creates the banner with a listener from createListener and turns off automatic refresh. If the
 * banner is already cached, it reports success at once; otherwise it caches the banner and waits
 * for onAdCached. The listener callbacks keep the inherited ready and loading flags in step and
 * forward errors, loads and clicks to adsListener.
 */
package com.tellelor.sdk.nads.ad.chartboost;

import android.view.View;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickError;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.DLog;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;

public class ChartBoostBanner extends BannerAdAdapter {
    /**
     * Prefix for debug log lines written by the listener.
     */
    private final String tag = "ChartBoostBanner";


    private ChartboostBanner banner = null;
    private String placement;

    public ChartBoostBanner() {
    }

    @Override
    public void loadAd() {

        try {
            placement = ChartBoostSdk.getPlacement(adData.adId);

            adsListener.onAdStartLoad(adData);

            banner = new ChartboostBanner(BaseAgent.currentActivity, placement, BannerSize.STANDARD, createListener());
            // With auto refresh off, content changes only when loadAd caches a new banner.
            banner.setAutomaticallyRefreshesContent(false);

            // An already cached banner counts as loaded right away, with no cache call and no
            // onAdCached wait.
            if (banner.isCached()) {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                banner.cache();
            }

        } catch (Exception e) {
            DLog.e(e);
            ready = false;
            // Reports the exception and clears ready, but the loading flag is left unchanged.
            adsListener.onAdError(adData, "ChartBoostBanner start load error", e);
        }

    }

    private ChartboostBannerListener createListener() {
        return new ChartboostBannerListener() {
            @Override
            public void onAdCached(ChartboostCacheEvent event, ChartboostCacheError error) {
                if (DLog.isDebug()) {
                    DLog.d(tag + " onAdCached !");
                }
                if (error != null) {
                    adsListener.onAdError(adData, "Code: " + error.code, null);
                    ready = false;
                    loading = false;
                } else {
                    ready = true;
                    loading = false;
                    adsListener.onAdLoadSucceeded(adData);
                }
            }

            @Override
            public void onAdShown(ChartboostShowEvent event, ChartboostShowError error) {
                if (DLog.isDebug()) {
                    DLog.d(tag + " onAdShown !");
                }
                if (error != null) {
                    adsListener.onAdError(adData, "Code: " + error.code, null);
                }
                // Flags are cleared whether or not showing failed, so a banner that has been shown
                // needs another loadAd before isReady is true again.
                ready = false;
                loading = false;
            }

            @Override
            public void onAdClicked(ChartboostClickEvent event, ChartboostClickError error) {
                if (DLog.isDebug()) {
                    DLog.d(tag + " onAdClicked !");
                }

                if (error != null) {
                    adsListener.onAdError(adData, "Code: " + error.code, null);
                    ready = false;
                    loading = false;
                }
                // A click is reported even when a click error was also reported just before.
                adsListener.onAdClicked(adData);
            }
        };
    }


    @Override
    public View getBannerView() {
        return banner;
    }

    @Override
    public void show() {
        // Does nothing before loadAd has created the banner.
        if (banner != null) {
            banner.show();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "chartboost";
    }
}
