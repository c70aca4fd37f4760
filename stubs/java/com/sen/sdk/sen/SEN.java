/* Stand-in for the SEN SDK facade (SEN; also AdPlatform's probe class): play-icon and rewarded placements that load
   when prepared and answer through the set listener on the main looper. init(Activity, appKey) is designed here: the
   project never shows SEN's own init. An icon is a real View put in the given FrameLayout; its performClick reports a
   click. A rewarded ad is put over the current activity: a tap on it is a click, its close control ends it, rewards
   and closes. Not the vendor's code. */
package com.sen.sdk.sen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.sen.sdk.listener.PlayIconAdListener;
import com.sen.sdk.listener.RewardedAdListener;
import com.sen.sdk.model.SENError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import standin.AdScreen;

public final class SEN {
    private static final int NOT_INIT = 500, BAD_ID = 501, NOT_READY = 502;
    private static String appKey;
    private static PlayIconAdListener iconListener;
    private static RewardedAdListener rewardedListener;
    private static final Set<String> readyIcons = new HashSet<>(), readyRewarded = new HashSet<>();
    private static final Map<String, View> shownIcons = new HashMap<>();

    private SEN() {
    }

    public static boolean init(Activity activity, String key) {
        if (activity == null || !valid(key)) {
            return false;
        }
        appKey = key;
        return true;
    }

    private static boolean valid(String id) {
        return id != null && id.matches("[\\w.-]+");
    }

    private static SENError check(String placementId) {
        if (appKey == null) {
            return new SENError(NOT_INIT, "SEN is not initialized");
        }
        return valid(placementId) ? null : new SENError(BAD_ID, "invalid placement id: " + placementId);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void icon(final Consumer<PlayIconAdListener> call) {
        post(() -> {
            if (iconListener != null) call.accept(iconListener);
        });
    }

    private static void rewarded(final Consumer<RewardedAdListener> call) {
        post(() -> {
            if (rewardedListener != null) call.accept(rewardedListener);
        });
    }

    public static void setPlayIconOfferListener(PlayIconAdListener listener) {
        iconListener = listener;
    }

    public static void preparePlayIconAd(final String placementId) {
        final SENError e = check(placementId);
        post(() -> {
            if (e == null) readyIcons.add(placementId);
        });
        icon(l -> l.onPlayIconAdAvailabilityChanged(placementId, e == null, e));
    }

    public static boolean isPlayIconAdAvailable(String placementId) {
        return readyIcons.contains(placementId);
    }

    public static void showPlayIconAd(Activity activity, final String placementId, FrameLayout parent, int position,
                                      int display, int customWidth, int customHeight, int offsetWidth,
                                      int offsetHeight, int customLeftPadding, int customTopPadding) {
        if (!readyIcons.remove(placementId)) {
            icon(l -> l.onPlayIconAdDisplayFailed(placementId, new SENError(NOT_READY, "no icon ready: " + placementId)));
            return;
        }
        View old = shownIcons.remove(placementId);
        if (old != null) parent.removeView(old);
        View view = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(customWidth, customHeight);
        lp.leftMargin = customLeftPadding + offsetWidth;
        lp.topMargin = customTopPadding + offsetHeight;
        view.setVisibility(display != 0 ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(v -> icon(l -> l.onPlayIconAdClicked(placementId, null)));
        parent.addView(view, lp);
        shownIcons.put(placementId, view);
        icon(l -> l.onPlayIconAdDisplayed(placementId));
    }

    public static void hidePlayIconAd(final String placementId, Activity activity, FrameLayout parent) {
        View view = shownIcons.remove(placementId);
        if (view != null) {
            parent.removeView(view);
            icon(l -> l.onPlayIconAdHided(placementId));
        }
    }

    public static void setRewardedAdListener(RewardedAdListener listener) {
        rewardedListener = listener;
    }

    public static void prepareRewardedAd(final String placementId) {
        final SENError e = check(placementId);
        post(() -> {
            if (e == null) readyRewarded.add(placementId);
        });
        rewarded(l -> l.onRewardedAdAvailabilityChanged(placementId, e == null, e));
    }

    public static boolean isRewardedAdAvailable(String placementId) {
        return readyRewarded.contains(placementId);
    }

    public static void showRewardedAd(final String placementId) {
        if (!readyRewarded.remove(placementId) || AdScreen.show(null, "SEN", placementId,
                () -> rewarded(l -> l.onRewardedAdClicked(placementId, null)), () -> rewarded(l -> {
                    l.onRewardedAdEnded(placementId);
                    l.onRewardedAdRewarded(placementId, null, null, null);
                    l.onRewardedAdClosed(placementId);
                })) == null) {
            rewarded(l -> l.onRewardedAdShowFailed(placementId, new SENError(NOT_READY, "no ad ready: " + placementId)));
            return;
        }
        rewarded(l -> l.onRewardedAdOpened(placementId));
        rewarded(l -> l.onRewardedAdStarted(placementId));
    }
}
