/* Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial: preloads a rewarded ad through the SDK's ad service, shows it once over the given activity (displayed, playback began), on the main looper: a tap on it is a click; its close control ends the playback, verifies the reward and hides it. Not the vendor's code. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

import standin.AdScreen;


public final class AppLovinIncentivizedInterstitial {
    private final AppLovinSdk sdk;
    private AppLovinAd ad;
    private boolean shown;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(context));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        ad = null;
        shown = false;
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) {
                    listener.adReceived(received);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null && !shown;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (!isAdReadyToDisplay()) {
            return;
        }
        shown = true;
        post(() -> {
            if (AdScreen.show(context, "AppLovin", "rewarded", () -> {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }, () -> {
                if (playbackListener != null) {
                    // Closing always reports the playback as 100 percent viewed and fully watched,
                    // however soon it comes, where AppLovin reports the share actually watched.
                    playbackListener.videoPlaybackEnded(ad, 100, true);
                }
                if (rewardListener != null) {
                    // The reward response map is empty here, while AppLovin's carries the reward's
                    // currency and amount.
                    rewardListener.userRewardVerified(ad, new HashMap<>());
                }
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }) == null) {
                return;
            }
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
            if (playbackListener != null) {
                playbackListener.videoPlaybackBegan(ad);
            }
        });
    }
}
