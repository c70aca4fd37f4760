/*
 * Loads an AdMob app-open ad as a splash ad, shows it, and reports each stage to the inherited
 * adsListener. loadAd picks the ad orientation from the current activity and starts the load.
 * loadCallback then stores the ad, and on the first successful load it may show the ad at once.
 * fullScreenCallback clears the stored ad and the flags when the ad is dismissed or fails to show,
 * so the next loadAd fetches a fresh ad. It also calls the exit listener at that point. The ready
 * and loading flags are shared by all three paths.
 */
package com.tellelor.sdk.nads.ad.admob;

import android.content.res.Configuration;

import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.BaseAgent;
import com.zenratra.utils.DLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tellelor.sdk.adboost.listener.ExitListener;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.SplashAdAdpter;

public class AdMobSplash extends SplashAdAdpter {


    /**
     * Holds the loaded ad from a successful load until it is dismissed or fails to show. While it
     * is non-null, isAdAvailable is true and loadAd does nothing.
     */
    AppOpenAd appOpenAd = null;
    ExitListener exitListener;

    /**
     * Cleared on the first successful load, before the timing check. Because of this, a late first
     * load still uses up the one automatic show.
     */
    boolean firstShow = true;



    @Override
    public void loadAd() {
        // Skips loading when an ad is already held, so a loaded but unshown ad is not replaced.
        if (isAdAvailable()) {
            return;
        }

        //初始化 admob sdk
        if (!AdMobSDK.isAdmobSDKInit) {
            AdMobSDK.initAd(BaseAgent.currentActivity);
        }

        //开始加载广告
        adsListener.onAdStartLoad(adData);

        try {
            AdRequest request = buildRequest();

            int orientation =
                    BaseAgent.currentActivity.getResources().getConfiguration().orientation;

            // Only landscape and portrait start a load. Any other orientation value issues no
            // request, so no load callback follows the onAdStartLoad report.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppOpenAd.load(
                        AppStart.mApp,
                        adData.adId,
                        request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE,
                        loadCallback);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppOpenAd.load(
                        AppStart.mApp,
                        adData.adId,
                        request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                        loadCallback);
            }
        } catch (Exception e) {
            // Exceptions here are only logged. adsListener gets no error and the loading flag is
            // left as it was.
            e.printStackTrace();
            DLog.e("AdMobSplash loadAd is Exception: " + e.getMessage());
        }
    }

    @Override
    public void setAdListener(ExitListener listener) {
        try {
            if (listener != null) {
                // A null listener is ignored, which leaves any previously set listener in place.
                exitListener = listener;
            } else {
                DLog.d("AdMobSplash It is not an exit status, mExitListener not set!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("AdMobSplash setAdListener is Exception: " + e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String placement) {
        super.show(placement);

        try {
            // If nothing has loaded, appOpenAd is null and the resulting exception is caught and
            // logged.
            appOpenAd.show(BaseAgent.currentActivity, fullScreenCallback);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("AdMobSplash show is Exception: " + e.getMessage());
        }
    }


    private AppOpenAd.AppOpenAdLoadCallback loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAppOpenAdLoaded(AppOpenAd ad) {

                    ready = true;
                    loading = false;

                    appOpenAd = ad;
                    adsListener.onAdLoadSucceeded(adData);

                    if (firstShow) {
                        firstShow = false;

                        // Both times are in seconds. For example, with a launch time of 1000 and a
                        // load at 1025, 25 ≤ 30, so the ad shows immediately. A load at 1031 gives
                        // 31, so the ad stays ready for a later show call.
                        long currentTime = System.currentTimeMillis() / 1000;
                        if (currentTime - AdManager.getInstance().isLunchSplashTime <= 30) {
                            appOpenAd.show(BaseAgent.currentActivity,
                                    fullScreenCallback);
                            // Cleared because the ad is already being shown, so isReady does not
                            // offer it a second time.
                            ready = false;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AdMobSplash first show get Ad Time > 30s,not show!");
                            }
                        }
                    }
                }

                @Override
                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {

                    ready = false;
                    loading = false;
                    adsListener.onAdError(adData, loadAdError.getMessage(), null);
                }
            };


    FullScreenContentCallback fullScreenCallback =
            new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                    adsListener.onAdClosed(adData);

                    ready = false;
                    loading = false;
                    // Dropping the ad makes isAdAvailable false, which lets the next loadAd
                    // request a new one.
                    appOpenAd = null;
                    if (exitListener != null) {
                        exitListener.onExit();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ready = false;
                    loading = false;
                    appOpenAd = null;
                    adsListener.onAdError(adData, adError.getMessage(), null);
                    // The exit listener runs on a show failure as well as on a dismissal, so exit
                    // flow continues even when no ad appears.
                    if (exitListener != null) {
                        exitListener.onExit();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ready = false;
                    loading = false;
                    adsListener.onAdShow(adData);
                }
            };

    private AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public String getName() {
        return "admob";
    }
}
