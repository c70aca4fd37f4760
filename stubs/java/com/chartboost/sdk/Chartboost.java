/* Stand-in for the Chartboost SDK's Chartboost: a session started with an app id and signature caches interstitials and rewarded videos per location and shows them over the host activity: a tap on the ad is a click; its close control, or Back, closes it (a video completes first). Every answer goes to the delegate on the main looper. Not the vendor's code. */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import standin.AdScreen;

public final class Chartboost {
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> videos = new HashSet<>();
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    private static boolean started;
    private static Activity host;
    private static String showing;
    private static boolean showingVideo;
    private static View screen;

    private Chartboost() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static String getSDKVersion() {
        return "7.5.0";
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
            return;
        }
        started = true;
        host = activity;
        post(() -> delegate.didInitialize());
    }

    public static void onCreate(Activity activity) {
        host = activity;
    }

    public static void onStart(Activity activity) {
        host = activity;
    }

    public static void onResume(Activity activity) {
        host = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    // the ad on screen goes with its host activity
    public static void onDestroy(Activity activity) {
        if (host == activity) {
            host = null;
            showing = null;
        }
    }

    // true when an ad was on screen: Back closes it
    public static boolean onBackPressed() {
        if (showing == null) {
            return false;
        }
        close();
        return true;
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return videos.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        post(() -> {
            // No ad is fetched: with a started session any non-empty location caches at once,
            // while Chartboost requests an ad from its servers and can fail for lack of one or of
            // a connection.
            CBError.CBImpressionError error = cacheError(location);
            if (error != null) {
                delegate.didFailToLoadInterstitial(location, error);
            } else if (delegate.shouldRequestInterstitial(location)) {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        post(() -> {
            CBError.CBImpressionError error = cacheError(location);
            if (error != null) {
                delegate.didFailToLoadRewardedVideo(location, error);
            } else {
                videos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    private static CBError.CBImpressionError cacheError(String location) {
        if (!started) {
            return CBError.CBImpressionError.SESSION_NOT_STARTED;
        }
        return TextUtils.isEmpty(location) ? CBError.CBImpressionError.NO_AD_FOUND : null;
    }

    private static CBError.CBImpressionError showError(Set<String> cached, String location) {
        if (!cached.contains(location)) {
            return CBError.CBImpressionError.NO_AD_FOUND;
        }
        return host == null ? CBError.CBImpressionError.NO_HOST_ACTIVITY : null;
    }

    public static void showInterstitial(final String location) {
        post(() -> {
            CBError.CBImpressionError error = showError(interstitials, location);
            if (error != null) {
                delegate.didFailToLoadInterstitial(location, error);
            } else if (showing == null && delegate.shouldDisplayInterstitial(location)) {
                interstitials.remove(location);
                show(location, false, () -> delegate.didClickInterstitial(location));
                delegate.didDisplayInterstitial(location);
            }
        });
    }

    public static void showRewardedVideo(final String location) {
        post(() -> {
            CBError.CBImpressionError error = showError(videos, location);
            if (error != null) {
                delegate.didFailToLoadRewardedVideo(location, error);
            } else if (showing == null && delegate.shouldDisplayRewardedVideo(location)) {
                videos.remove(location);
                show(location, true, () -> delegate.didClickRewardedVideo(location));
                delegate.willDisplayVideo(location);
                delegate.didDisplayRewardedVideo(location);
            }
        });
    }

    private static void show(String location, boolean video, Runnable click) {
        showing = location;
        showingVideo = video;
        screen = AdScreen.show(host, "Chartboost", location, click, Chartboost::close);
    }

    private static void close() {
        final String location = showing;
        final boolean video = showingVideo;
        if (location == null) {
            return;
        }
        showing = null;
        AdScreen.remove(screen);
        post(() -> {
            if (video) {
                // The reward is always 1 and is reported on any close, even one made at once;
                // Chartboost reports the reward configured for the app and only after the video
                // has played through.
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didCloseRewardedVideo(location);
                delegate.didDismissRewardedVideo(location);
            } else {
                delegate.didCloseInterstitial(location);
                delegate.didDismissInterstitial(location);
            }
        });
    }
}
