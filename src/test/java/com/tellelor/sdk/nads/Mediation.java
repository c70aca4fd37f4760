package com.tellelor.sdk.nads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tellelor.sdk.SDKAgent;
import com.tellelor.sdk.adboost.ExitAd;
import com.tellelor.sdk.ads.AdListener;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.ad.zenratra.ZenraTraSDK;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.AppStart;
import com.zenratra.ads.FineSdk;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import support.Loop;

/**
 * The program started in a new process: the game's screen (AppActivity) runs the SDK as it does, which fetches the app
 * config and then the stand-in server's ad config. What reaches the app's AdListener is kept in {@link #events} as
 * "&lt;callback&gt; &lt;network&gt; &lt;ad type&gt;" (loaded, error, no fill, show, click, closed, rewarded).
 */
final class Mediation {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks may arrive on other threads while the test iterates, so a copy-on-write
     * list is used.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final ActivityController<AppActivity> screen;
    final AppActivity game;
    /** the ad the last show callback was given */
    volatile AdBase shown;

    Mediation() throws Exception {
        this(() -> {
        });
    }

    /** before: what the last run left in the app's store */
    Mediation(Runnable before) throws Exception {
        StandInServer.start();
        // The reset runs before the listener and the activity, so the SDK starts from cleared
        // singletons.
        newProcess();
        // Runs after the reset and before the activity starts, so whatever it puts in the store is
        // read at start.
        before.run();
        // Every media player reports 8000 ms of video and no preparation delay, so an idle of 9 s
        // plays a video to its end.
        ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        // Set before the activity starts, so no callback from startup is missed.
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase ad) {
                events.add("loaded " + ad.name + " " + ad.type);
            }

            @Override
            public void onAdError(AdBase ad, String msg, Exception e) {
                events.add("error " + ad.name + " " + ad.type);
            }

            @Override
            public void onAdNoFound(AdBase ad) {
                events.add("no fill " + ad.name + " " + ad.type);
            }

            @Override
            public void onAdShow(AdBase ad) {
                shown = ad;
                events.add("show " + ad.name + " " + ad.type);
            }

            @Override
            public void onAdClicked(AdBase ad) {
                events.add("click " + ad.name + " " + ad.type);
            }

            @Override
            public void onAdClosed(AdBase ad) {
                events.add("closed " + ad.name + " " + ad.type);
            }

            @Override
            public void onRewarded(AdBase ad) {
                events.add("rewarded " + ad.name + " " + ad.type);
            }
        });
        screen = Robolectric.buildActivity(AppActivity.class).setup();
        game = screen.get();
        // Returns only once an ad config is stored, so config() and only() have something to read.
        Loop.until(() -> !TextUtils.isEmpty(AppStart.cache.getString("LAST_AD_CONFIG_DATA")));
    }

    /** the singletons of the mediation and of the zenratra SDK start over, no exit dialog is up: a new process */
    private static void newProcess() throws Exception {
        // Nulling these static fields makes the next access build new instances.
        for (Field f : new Field[] {AdManager.class.getDeclaredField("sInstance"), FineSdk.class.getDeclaredField("fineSdk"),
                Class.forName("com.zenratra.ads.Resource").getDeclaredField("resource")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        ZenraTraSDK.initLoading = false;
        AdConfigService config = AdConfigService.getInstance();
        // The config service is reused rather than nulled. Clearing its show counts and times
        // keeps frequency rules from carrying over between tests.
        config.showStartMap.clear();
        config.showFrequencyMap.clear();
        config.adLastShowTimeMap.clear();
        config.isInitData = false;
        ExitAd.getInstance().hasShowExit = false;
        AdConfigService.lastUpdataTime = 0;
    }

    /** waits until the app's AdListener heard this */
    void await(String event) {
        until("no " + event, () -> events.contains(event));
    }

    /** waits until an ad of this type is ready for the page */
    void awaitReady(String type, String page) {
        until("no " + type + " ready", () -> has(type, page));
    }

    private void until(String failure, BooleanSupplier condition) {
        try {
            Loop.until(condition);
        } catch (AssertionError e) {
            // Rethrows with the events that did arrive, to show how far the flow got.
            throw new AssertionError(failure + " in " + events);
        }
    }

    /** what a user finds on the game's screen by what it says (a network's full-screen ad: "Close ad") */
    View onScreen(String says) {
        ArrayList<View> found = new ArrayList<>();
        // Matches by content description too. The first match is used.
        game.getWindow().getDecorView().findViewsWithText(found, says, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (found.isEmpty()) {
            throw new AssertionError("no " + says + " on screen in " + events);
        }
        return found.get(0);
    }

    /** the server's ad config as fetched */
    static JSONObject config() throws Exception {
        return new JSONObject(AppStart.cache.getString("LAST_AD_CONFIG_DATA"));
    }

    /** puts a config in use as a fetched one is */
    static void use(JSONObject config) {
        // Written under the key the fetch uses, then re-read by initDataConfig.
        AppStart.cache.put("LAST_AD_CONFIG_DATA", config.toString());
        AdManager.getInstance().initDataConfig();
    }

    /** the server's config with only these networks for this ad type, ranked in this order, one cached at a time */
    static JSONObject only(String type, String... networks) throws Exception {
        JSONObject config = config();
        JSONObject adType = config.getJSONObject("adopt").getJSONObject(type);
        JSONArray all = adType.getJSONArray("adnet");
        JSONArray kept = new JSONArray();
        for (String network : networks) {
            for (int i = 0; i < all.length(); i++) {
                if (network.equals(all.getJSONObject(i).getString("name"))) {
                    // Scores count down in argument order, so ("admob", "facebook") gives admob 2
                    // and facebook 1. Names missing from adnet are skipped, and the ranks stay
                    // consecutive.
                    kept.put(all.getJSONObject(i).put("score", networks.length - kept.length()));
                }
            }
        }
        // max_filled 1 keeps a single ad of this type cached at a time.
        adType.put("max_filled", 1).put("adnet", kept);
        return config;
    }

    boolean has(String type, String page) {
        switch (type) {
            case "banner":
                return NGAdsAgent.hasBanner(page);
            case "interstitial":
                return NGAdsAgent.hasInterstitial(page);
            case "native":
                return NGAdsAgent.hasNative(page);
            case "video":
                return NGAdsAgent.hasVideo(page);
            case "offerwall":
                return NGAdsAgent.hasTapjoyOffer(page);
            default:
                // Any other type is treated as a play icon.
                return NGAdsAgent.hasPlayIcon(page);
        }
    }

    /** shows an ad of this type as the app does; returns the screen the network opened for it, if any */
    ActivityController<?> show(String type, String page) {
        switch (type) {
            case "banner":
                NGAdsAgent.showBanner(game);
                break;
            case "interstitial":
                NGAdsAgent.showInterstitial(page);
                break;
            case "native":
                NGAdsAgent.showNative(game, -1, -1, -1, -1, page);
                break;
            case "video":
                NGAdsAgent.showVideo(page);
                break;
            case "offerwall":
                NGAdsAgent.showTapjoyOffer(page);
                break;
            default:
                NGAdsAgent.showPlayIcon(game, 0, 0, 60, 60, 0, 0, 1, page);
        }
        return screen();
    }

    /** starts the screen the last call asked for, if any (a network's full-screen ad) */
    ActivityController<?> screen() {
        // Idling first lets the start request posted by the show be made.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent off the queue, so a later call sees only newer starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started or the intent names no component.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
