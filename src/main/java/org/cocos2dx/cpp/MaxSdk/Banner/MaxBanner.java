/*
 * Places a bottom-anchored MAX banner view over the activity's content and lets callers show or
 * hide it. InitMaxBanner builds the view and its layout on the calling thread. It then, on the UI
 * thread, attaches the view, starts the first load, hides it and pauses refresh before setting the
 * ready flag. showBannerAD and hideBannerAD do nothing until that flag is set, and then switch
 * visibility and auto-refresh together on the UI thread. The listener callbacks are empty, so load
 * results never change this state.
 */
package org.cocos2dx.cpp.MaxSdk.Banner;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import org.cocos2dx.cpp.AppActivity;

public class MaxBanner implements MaxAdViewAdListener {

    private String _bannerKey = "";
    private MaxAdView _bannerView = null;
    private AppActivity _activity;
    /**
     * Set only as the last step of the UI-thread setup in InitMaxBanner; it guards show and hide
     * so they never act on a view not yet added to the content view.
     */
    private boolean _haveLoadAdbannerView = false;

    public void InitMaxBanner(AppActivity ac) {
        _activity = ac;
        _bannerView = new MaxAdView(_bannerKey, _activity);
        _bannerView.setListener(this);

        // Banner height in dp scaled to pixels: 90 on a pad, otherwise 50; at density 2.0 a phone
        // gets 100 px and a pad 180 px, truncated to int.
        int heightPx = (int) ((AppActivity.isPad() ? 90 : 50) * _activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        params.gravity = Gravity.BOTTOM;
        _bannerView.setLayoutParams(params);
        _bannerView.setBackgroundColor(Color.BLACK);

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) _activity.findViewById(android.R.id.content)).addView(_bannerView);
                _bannerView.loadAd();
                // The ad loads but stays hidden, with refresh stopped below, until showBannerAD is
                // called.
                _bannerView.setVisibility(View.INVISIBLE);
                _bannerView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                // Call stopAutoRefresh() to stop ad refresh.
                _bannerView.stopAutoRefresh();
                _haveLoadAdbannerView = true;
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
        // There is no null check here, so InitMaxBanner must have run first or this throws
        // NullPointerException.
        _bannerView.destroy();
    }

    public void showBannerAD() {
        if (_haveLoadAdbannerView) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Refresh resumes only while the banner is visible; hideBannerAD reverses both
                    // steps in the opposite order.
                    _bannerView.startAutoRefresh();
                    _bannerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void hideBannerAD() {
        if (_haveLoadAdbannerView) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _bannerView.setVisibility(View.INVISIBLE);
                    _bannerView.stopAutoRefresh();
                }
            });
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
    }
}
