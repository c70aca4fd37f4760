/*
 * Manages one MAX native ad shown inside a movable FrameLayout placed over the activity content.
 * InitMaxNative queues creation of the hidden container on the UI thread, registers a loader
 * listener that records the newest ad and its view, and starts a load. isNativeAdLoading is set
 * when a load starts and cleared by the loaded or failed callback, so hasNativeAd starts a new
 * load only when none is pending. showNativeAd sizes and fills the container only when both an ad
 * and its view are held. hideNativeAd destroys the shown ad, empties and hides the container, and
 * schedules the next load.
 */
package org.cocos2dx.cpp.MaxSdk.Native;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;

public class MaxNative {
    private String nativeKey = "";
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd = null;
    private MaxNativeAdView maxNativeAdView = null;
    private AppActivity _activity;
    private FrameLayout nativeAdLayout = null;
    /**
     * Set by loadNativeAd and hideNativeAd and cleared by the load callbacks; it keeps hasNativeAd
     * from starting overlapping loads.
     */
    private boolean isNativeAdLoading = false;
    /**
     * True from a show until the next hide; hideNativeAd does nothing unless it is set.
     */
    private boolean isNativeAdShow = false;

    public void InitMaxNative(AppActivity ac) {
        _activity = ac;

        creatNativeContainView();

        nativeAdLoader = new MaxNativeAdLoader(nativeKey, _activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {

                // Clears the loading flag, then destroys any previous ad before keeping the new
                // one, so this field holds at most one loader ad.
                afterNativeAdLoad();
                if (nativeAd != null)
                    nativeAdLoader.destroy(nativeAd);

                nativeAd = ad;

                maxNativeAdView = nativeAdView;
            }

            @Override
            public void onNativeAdExpired(final MaxAd ad) {

                // An expired ad is destroyed and both references are cleared, so hasNativeAd
                // returns false and starts a fresh load on its next call.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                    nativeAd = null;
                }
                maxNativeAdView = null;
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {

                afterNativeAdLoad();
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });

        loadNativeAd();
    }

    private void creatNativeContainView() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                nativeAdLayout = new FrameLayout(_activity);

                // Initial 300 by 300 size and margins in pixels; showNativeAd replaces all four
                // values before the container is made visible.
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(300, 300);
                frameLayoutParams.leftMargin = 300;
                frameLayoutParams.topMargin = 300;

                nativeAdLayout.setLayoutParams(frameLayoutParams);
                nativeAdLayout.setVisibility(View.GONE);

                // addContentView puts the container on top of the existing content; nativeAdLayout
                // stays null until this runnable runs, and hasNativeAd treats null as not ready.
                _activity.addContentView(nativeAdLayout, frameLayoutParams);
            }
        });
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {

        // Destroy any ad held by the native ad loader.
        if (nativeAd != null)
            nativeAdLoader.destroy(nativeAd);

        // Drop the reference to the native ad view.
        if (maxNativeAdView != null)
            maxNativeAdView = null;

        // Destroy the native ad manager.
        nativeAdLoader.destroy();

        if (nativeAdLayout != null) {
            nativeAdLayout.removeAllViews();
            ((ViewGroup) nativeAdLayout.getParent()).removeView(nativeAdLayout);
            nativeAdLayout = null;
        }
    }

    public boolean hasNativeAd() {
        // A missing container is queued for creation and reported as no ad; a later call sees it
        // once the UI thread has run the creation.
        if (nativeAdLayout == null) {
            creatNativeContainView();
            return false;
        } else {
            if (nativeAd != null && maxNativeAdView != null) {
                return true;
            } else {
                // Refill on demand: when no ad is held and no load is pending, start one and still
                // report false for this call.
                if (!isNativeAdLoading) {
                    loadNativeAd();
                }
                return false;
            }
        }
    }

    // 显示native ad
    public void showNativeAd(final int x, final int y, final int width, final int height) {
        // Readiness is checked on the caller's thread; the layout change runs later on the UI
        // thread with the given pixel position and size.
        if (hasNativeAd()) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams nativeLayoutParams = (FrameLayout.LayoutParams) nativeAdLayout
                            .getLayoutParams();
                    nativeLayoutParams.leftMargin = x;
                    nativeLayoutParams.topMargin = y;
                    nativeLayoutParams.width = width;
                    nativeLayoutParams.height = height;

                    nativeAdLayout.setLayoutParams(nativeLayoutParams);
                    nativeAdLayout.setVisibility(View.VISIBLE);

                    // Clears anything left in the container before adding the current ad view, so
                    // the container holds one child.
                    nativeAdLayout.removeAllViews();
                    nativeAdLayout.addView(maxNativeAdView);

                    isNativeAdShow = true;
                }
            });

        }
    }

    // hide native ad
    public void hideNativeAd() {
        if (isNativeAdShow) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (nativeAd != null) {
                        nativeAdLoader.destroy(nativeAd);
                        nativeAd = null;
                    }
                    nativeAdLayout.removeAllViews();
                    nativeAdLayout.setVisibility(View.GONE);
                    maxNativeAdView = null;
                    // Marks a load as pending before it is scheduled, so a hasNativeAd call during
                    // the 100 ms gap does not start a second load.
                    isNativeAdLoading = true;
                    // A one-off executor runs loadNativeAd after 100 ms off the UI thread; calling
                    // shutdown() still lets this delayed task run, because the default policy
                    // keeps delayed tasks after shutdown.
                    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                    scheduler.schedule(() -> {
                        loadNativeAd();
                    }, 100, TimeUnit.MILLISECONDS);
                    scheduler.shutdown();
                    isNativeAdShow = false;
                }
            });
        }
    }

    private void loadNativeAd() {
        isNativeAdLoading = true;
        nativeAdLoader.loadAd();
    }

    private void afterNativeAdLoad() {
        isNativeAdLoading = false;
    }
}
