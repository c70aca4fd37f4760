/*
 * Keeps one MAX interstitial loaded and shows it on request. Init creates the ad, registers this
 * object as listener and starts the first load. The listener then drives reloading: after the ad
 * is hidden or fails to display it loads the next one, and after a failed load it retries after a
 * growing delay. retryAttempt is reset on each successful load. showInterstitialAd shows an ad
 * only when one is ready and otherwise does nothing.
 */
package org.cocos2dx.cpp.MaxSdk.Interstitial;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;

public class MaxInterstitial implements MaxAdListener {

    private String InterstitialKey = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private MaxInterstitialAd interstitialAd = null;
    private AppActivity _activity;
    /**
     * Consecutive failed loads since the last success; this sets the length of the retry back-off.
     */
    private int retryAttempt;

    public void InitMaxInterstitial(AppActivity ac) {
        _activity = ac;
        interstitialAd = new MaxInterstitialAd(InterstitialKey, _activity.getApplicationContext());
        interstitialAd.setListener(this);
        // Load the first ad
        interstitialAd.loadAd();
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
        if (interstitialAd != null) {
            // Only detaches the listener, so SDK events stop reaching this object; the ad itself
            // is not destroyed here.
            interstitialAd.setListener(null);
        }
    }

    public void showInterstitialAd() {

        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd(_activity);
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will
        // now return 'true'
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Interstitial ad is hidden. Pre-load the next ad
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // Retry with exponentially higher delays, up to 64 seconds
        retryAttempt++;
        // Delay is 2^min(6, attempts) seconds: attempt 1 waits 2000 ms, attempt 3 waits 8000 ms,
        // and attempt 6 or later stays at 64000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // Handler() with no argument binds to the current thread's Looper, so the retry runs on
        // the thread that delivered this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // Interstitial ad failed to display. Load the next ad.
        interstitialAd.loadAd();
    }
}
