/*
 * Loads and manages an adaptive AdMob banner for the "a4g" network and passes its lifecycle on to
 * the inherited adsListener. loadAd initialises the AdMob SDK if needed, builds a new AdView with
 * a listener from createAdListener, sizes it with a cached anchored adaptive size and starts the
 * request. The listener's callbacks set the inherited ready and loading flags that isReady and
 * getBannerView read, while onPause and onResume forward to the current view.
 */
package com.tellelor.sdk.nads.ad.a4g;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;
import com.tellelor.sdk.nads.ad.admob.AdMobBanner;
import com.tellelor.sdk.nads.ad.admob.AdMobSDK;
import com.tellelor.sdk.nads.ad.admob.AdRequestHelper;

public class A4GBanner extends BannerAdAdapter {

    /**
     * Static, so the same AdMobBanner is returned to every caller of getInstance, independent of
     * any A4GBanner object.
     */
    private static AdMobBanner sharedBanner = null;
    private AdView            adView;
    /**
     * Fallback width in dp, kept when the orientation is neither landscape nor portrait.
     */
    private int bannerWidth = 320;
    /**
     * Computed on the first load and reused afterwards, so later loads keep the size from the
     * orientation seen at that time.
     */
    private AdSize adSize = null;

    public static AdMobBanner getInstance() {
        // Creates the instance lazily on first call; later calls return the same object.
        if (sharedBanner == null) {
            sharedBanner = new AdMobBanner();
        }
        return sharedBanner;
    }

    public A4GBanner() {}

    @Override
    public void loadAd() {
        try {
            adsListener.onAdInit(adData);
            // The SDK is initialised against the current activity only once, guarded by the
            // AdMobSDK flag.
            if(!AdMobSDK.isAdmobSDKInit) {
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            // A new AdView is built on each load, so a view handed out earlier is not reused.
            adView = new AdView(AppStart.mApp);
            adView.setAdListener(createAdListener());
            adView.setAdUnitId(adData.adId);
            if(adSize == null){
                adSize = getAdSize();
            }
            if (DLog.isDebug()) {
                DLog.d("A4GBanner getAdBannerSize height: " + adSize.getHeight());
            }
            adView.setAdSize(adSize);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            adView.loadAd(adRequest);
            // Start-of-load is reported right after the request is issued; a thrown exception
            // skips it and is only logged.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("A4GBanner loadAd is Exception", e);
        }
    }

    // Banner width in dp: in landscape the height pixels are used, in portrait the width pixels.
    public AdSize getAdSize() {
        Display display = BaseAgent.currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int orientation = BaseAgent.currentActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Pixels are divided by density to get dp and truncated, e.g. 1080 px at density 2.75
            // gives 392 dp.
            bannerWidth = (int) (outMetrics.heightPixels / outMetrics.density);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        }
        if (DLog.isDebug()) {
            DLog.d("A4GBanner getAdBannerSize Width: " + bannerWidth);
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(BaseAgent.currentActivity, bannerWidth);
    }

    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdOpened() {
                // Opening the banner's overlay is reported as a click, since this listener has no
                // separate click callback.
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ready = false;
                loading = false;
                // The error text is the numeric code and the message joined by a space.
                adsListener.onAdError(adData, loadAdError.getCode()+" "+loadAdError.getMessage(), null);
            }

        };
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public View getBannerView() {
        // Handing the view out clears ready, so the same loaded banner is not reported ready again
        // until the next load succeeds.
        ready = false;
        return adView;
    }

    @Override
    public String getName() {
        return "a4g";
    }
}
