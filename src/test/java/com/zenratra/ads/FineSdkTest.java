/*
 * Tests FineSdk's init, video download and show flows under Robolectric against the local HTTP
 * server. A dynamic proxy implements all four listener interfaces and records each callback as its
 * method name, plus the error code when there are arguments, so tests compare the exact callback
 * sequence in events. restart() clears two static singletons by reflection to act as a new process
 * while downloaded files stay on disk. The show tests build AdActivity from the intent that
 * FineSdk starts, then advance the main looper's clock to step through an 8-second video.
 */
package com.zenratra.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.common.utils.DLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StandInServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class FineSdkTest {
    /**
     * The name the downloaded video is expected to have in Constants.publicResourceDir.
     */
    private static final String VIDEO = "demo_run.mp4";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, so Loop.until can poll it while callbacks add to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * For a callback with arguments, the proxy takes args[0] to be an AdError and appends its
     * errCode. A loadSuccess entry also records hasAd() at the moment of the callback, so
     * "loadSuccess hasAd=true" shows the ad was ready when it fired.
     */
    private final Listeners listener = (Listeners) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {Listeners.class}, (proxy, method, args) -> {
                String event = method.getName() + (args == null ? "" : " " + ((AdError) args[0]).errCode);
                events.add("loadSuccess".equals(event) ? event + " hasAd=" + FineSdk.getInstance().hasAd() : event);
                return null;
            });

    /** every listener of the SDK, recorded as the callbacks' names in {@link #events} */
    private interface Listeners extends AdInitResultListener, AdLoadListener, InterstitialAdListener, RewardVideoAdListener {
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Each test starts with a fresh FineSdk and Resource.
        restart();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.dir");
        DLog.setDebug(false);
    }

    /** a new process: FineSdk and its ads start over, the files stay */
    private static void restart() throws Exception {
        // Nulling the static fields fineSdk and Resource.resource means the next getInstance()
        // must build a new object; files in the resource folder are not touched, and the
        // next-start test relies on that.
        for (Field f : new Field[] {FineSdk.class.getDeclaredField("fineSdk"), Resource.class.getDeclaredField("resource")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** runs the action and waits for its first callback */
    private String first(Runnable action) {
        // Clearing first ties the returned event to this action; only the first callback is
        // returned and any later ones stay in events.
        events.clear();
        action.run();
        Loop.until(() -> !events.isEmpty());
        return events.get(0);
    }

    private String init() {
        return first(() -> FineSdk.getInstance().init(app, null, listener));
    }

    private String load() {
        return first(() -> FineSdk.getInstance().loadAd(listener));
    }

    private void setAppKey(String key) throws Exception {
        // Rewrites APP_KEY in the package info Robolectric holds, so the next init reads a
        // different key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("APP_KEY", key);
    }

    @Test
    public void initAsksTheServerOnce() {
        assertEquals("onSuccess", init());
        // A second init on the same instance is expected to fail with 1013, and init alone leaves
        // no ad.
        assertEquals("onFailure 1013", init());
        assertFalse(FineSdk.getInstance().hasAd());
    }

    @Test
    public void loadDownloadsTheVideoWhichStaysForTheNextStart() throws Exception {
        init();
        // hasAd=true inside the first callback shows the video was saved before loadSuccess fired.
        assertEquals("loadSuccess hasAd=true", load());
        byte[] served = Files.readAllBytes(new File(StandInServer.dataDir(), "zenratra_demo.mp4").toPath());
        // The saved file must match zenratra_demo.mp4 from the data folder byte for byte.
        assertArrayEquals(served, Files.readAllBytes(new File(Constants.publicResourceDir, VIDEO).toPath()));
        events.clear();
        // With the video already present, loadSuccess is expected synchronously: events is checked
        // right after the call with no wait.
        FineSdk.getInstance().loadAd(listener);
        assertEquals(Arrays.asList("loadSuccess hasAd=true"), events);
        // After restart only the file remains, and init on the new instance is expected to report
        // hasAd.
        restart();
        init();
        assertTrue(FineSdk.getInstance().hasAd());
    }

    @Test
    public void serverErrorsFailInitUntilTheServerAnswers() throws Exception {
        System.setProperty("standin.dir", "no-such-folder");
        // Both a server error (a missing data folder gives a 500) and an unknown app key are
        // expected to fail with 1001; since the third call succeeds, a failed init can be retried,
        // unlike a repeated successful one.
        assertEquals("onFailure 1001", init());
        System.clearProperty("standin.dir");
        setAppKey("unknownapp");
        assertEquals("onFailure 1001", init());
        setAppKey("tl5f2c9a");
        assertEquals("onSuccess", init());
    }

    @Test
    public void failedDownloadIsNotRetried() {
        init();
        System.setProperty("standin.dir", "no-such-folder");
        // The download fails with 2003 against the missing folder; restoring the folder does not
        // help, because the next load gets 1002 and no ad.
        assertEquals("loadError 2003", load());
        System.clearProperty("standin.dir");
        assertEquals("loadError 1002", load());
        assertFalse(FineSdk.getInstance().hasAd());
    }

    /** a downloaded ad with the listeners set; returns the video the player is asked to play */
    private DataSource ready() {
        // Listeners are set after load so load callbacks are left out, and events is cleared last
        // so show tests see only show callbacks; debug logging lets tests look for DLog lines.
        init();
        load();
        FineSdk.getInstance().setInterstitialAdListener(listener);
        FineSdk.getInstance().setRewardVideoAdListener(listener);
        DLog.setDebug(true);
        events.clear();
        // Built from the same path the player is given, so ShadowMediaPlayer can attach media info
        // or an exception to that source.
        return DataSource.toDataSource(Constants.publicResourceDir + VIDEO);
    }

    /** shows the ready ad, its video playing for 8 s */
    private ActivityController<AdActivity> show(Runnable show) {
        // MediaInfo(8000, 0): an 8000 ms video with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(ready(), new ShadowMediaPlayer.MediaInfo(8000, 0));
        return open(show);
    }

    private ActivityController<AdActivity> open(Runnable show) {
        show.run();
        // Robolectric records the intent that the show call starts but does not launch it, so the
        // activity is built from that intent and set up (created, started, resumed) here.
        return Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static void play(Duration time) {
        // Advances the paused main looper's clock, running the timers and player events due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag(DLog.TAG).stream().anyMatch(l -> msg.equals(l.msg));
    }

    private static int closeButton(ActivityController<AdActivity> screen) {
        return screen.get().findViewById(R.id.zenratra_closeBtn).getVisibility();
    }

    @Test
    public void interstitialCountsItsImpressionOpensTheStoreAndCanBeSkippedAfterFiveSeconds() {
        ActivityController<AdActivity> screen = show(() -> FineSdk.getInstance().showInterstitial());
        assertEquals(Arrays.asList("onAdShowSuccess"), events);
        // The ad is used up by the show: hasAd is false right after onAdShowSuccess.
        assertFalse(FineSdk.getInstance().hasAd());
        Loop.until(() -> logged("showAssets path=" + VIDEO
                + ",link=https://ads.zenratra.example/v1/impression?ad=demo_run&type=interstitial"));
        // Tapping the root view is expected to start the store URI and record onAdClicked.
        screen.get().findViewById(R.id.zenratra_rootView).performClick();
        assertEquals("market://details?id=com.example.demorun", shadowOf(app).getNextStartedActivity().getDataString());
        // The close button is still hidden at 4.9 s and can be tapped at 5.1 s, before the 8 s
        // video ends, which records onAdSkip before onAdColsed.
        play(Duration.ofMillis(4900));
        assertEquals(View.INVISIBLE, closeButton(screen));
        play(Duration.ofMillis(200));
        screen.get().findViewById(R.id.zenratra_closeBtn).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("onAdShowSuccess", "onAdClicked", "onAdSkip", "onAdColsed"), events);
        // Once the ad has been shown, another load is expected to fail with 1002.
        assertEquals("loadError 1002", load());
    }

    @Test
    public void rewardedVideoRewardsAndClosesOnlyAfterTheEnd() {
        ActivityController<AdActivity> screen = show(() -> FineSdk.getInstance().showVideo());
        // The close button stays hidden at 7.9 s and appears only after the 8 s video ends;
        // onAdShowEnd and onAdAwardSuccess then come before onAdColsed.
        play(Duration.ofMillis(7900));
        assertEquals(View.INVISIBLE, closeButton(screen));
        play(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, closeButton(screen));
        screen.get().findViewById(R.id.zenratra_closeBtn).performClick();
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("onAdShowSuccess", "onAdShowEnd", "onAdAwardSuccess", "onAdColsed"), events);
    }

    @Test
    public void videoThePlayerCannotOpenFailsTheShow() {
        // The player throws IOException for this source, so the activity is expected to finish by
        // itself, reporting 1003 between show success and close.
        ShadowMediaPlayer.addException(ready(), new IOException("bad video"));
        ActivityController<AdActivity> screen = open(() -> FineSdk.getInstance().showVideo());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("onAdShowSuccess", "onAdShowFailed 1003", "onAdColsed"), events);
    }
}
