/*
 * Tests the SDK's ad calls as the game makes them, on StandInServer's ad config, through the
 * Mediation harness. Each test builds a Mediation, which starts a fresh SDK and game screen and
 * waits for a fetched ad config. Many tests then narrow the config with Mediation.only, apply it
 * with Mediation.use, and wait for AdListener events such as "show admob interstitial".
 * Timing-dependent steps idle Robolectric's main looper before asserting that something did not
 * happen. The game screen is torn down after each test.
 */
package com.tellelor.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tellelor.sdk.R;
import com.tellelor.sdk.SDKAgent;
import com.tellelor.sdk.nads.listener.TimeCallBack;
import com.tellelor.sdk.nads.manager.PlayIconManager;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.AppStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import backend.StandInServer;
import support.Loop;
import support.ServerData;

/** The SDK's ad jobs as the game calls them, on the stand-in server's ad config. */
@RunWith(RobolectricTestRunner.class)
public class NGAdsAgentTest {
    private Mediation ads;

    @After
    public void closeTheGame() {
        // ads stays null when the Mediation constructor throws, so the teardown skips it.
        if (ads != null) {
            ads.screen.pause().stop().destroy();
        }
    }

    /**
     * Counts show events across all networks and ad types.
     */
    private long shows() {
        return ads.events.stream().filter(e -> e.startsWith("show ")).count();
    }

    @Test
    public void waterfallFallsBackToTheNextNetworkWhenOneFails() throws Exception {
        ads = new Mediation();
        // only() scores networks by their position, so admob gets 2 and facebook gets 1, ranking
        // admob first.
        JSONObject config = Mediation.only("interstitial", "admob", "facebook");
        // An unknown placement makes the top-ranked admob fail, forcing the fallback to facebook.
        config.getJSONObject("adopt").getJSONObject("interstitial").getJSONArray("adnet").getJSONObject(0)
                .put("placement_id", "ca-app-pub-not-a-unit");
        Mediation.use(config);
        ads.awaitReady("interstitial", "pause");
        SDKAgent.showInterstitial("pause");
        ads.await("show facebook interstitial");
        assertTrue(ads.events.contains("error admob interstitial"));
    }

    /** admob and facebook interstitials both cached */
    private void twoInterstitials() throws Exception {
        JSONObject config = Mediation.only("interstitial", "admob", "facebook");
        // Raising max_filled from 1 to 2 lets both networks stay cached at once.
        config.getJSONObject("adopt").getJSONObject("interstitial").put("max_filled", 2);
        Mediation.use(config);
        ads.await("loaded admob interstitial");
        ads.await("loaded facebook interstitial");
    }

    @Test
    public void frequencyRuleSkipsTheSecondShowAndTheBannerWaitsForTheInterstitial() throws Exception {
        ads = new Mediation();
        twoInterstitials();
        ads.awaitReady("banner", "main");
        SDKAgent.showInterstitial("pause");
        ads.await("show admob interstitial");
        // While the interstitial is up, no banner is offered.
        assertFalse(SDKAgent.hasBanner("main"));
        SDKAgent.showInterstitial("pause");
        // Runs posted work so a delayed second show would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The second call on the same page showed nothing.
        assertEquals(1, shows());
        SDKAgent.hideInterstitial(ads.game);
        // Hiding the interstitial makes the banner available again.
        assertTrue(SDKAgent.hasBanner("main"));
        SDKAgent.showInterstitial("pause");
        // admob's ad was used, so the next show comes from facebook.
        ads.await("show facebook interstitial");
    }

    @Test
    public void equallyRankedNetworksShowInTheOrderTheConfigServiceKeeps() throws Exception {
        ads = new Mediation();
        JSONObject config = Mediation.only("interstitial", "admob", "facebook");
        JSONObject interstitial = config.getJSONObject("adopt").getJSONObject("interstitial").put("max_filled", 2);
        // Giving facebook score 2 ties it with admob, so which shows first depends only on the
        // service's list.
        interstitial.getJSONArray("adnet").getJSONObject(1).put("score", 2);
        Mediation.use(config);
        ads.await("loaded admob interstitial");
        ads.await("loaded facebook interstitial");
        // The config service keys its lists by the type string's hashCode. Entry 0 is what the
        // test expects to show first.
        String first = AdConfigService.getInstance().allAdDatas.get("interstitial".hashCode()).get(0).name;
        SDKAgent.showInterstitial("pause");
        // Polls until exactly one show, then checks which network it was.
        Loop.until(() -> shows() == 1);
        assertTrue(ads.events.toString(), ads.events.contains("show " + first + " interstitial"));
    }

    @Test
    public void emptyConfigAnswerStartsTheAdsOnTheLastConfig() throws Exception {
        // The server's own adconfig.json is read so it can be seeded as the config an earlier run
        // stored.
        String lastConfig = new String(Files.readAllBytes(Paths.get(StandInServer.dataDir().getPath(), "adconfig.json")), "UTF-8");
        // standin.dir points the server at data whose adconfig.json is empty, for the whole
        // Mediation start.
        System.setProperty("standin.dir", ServerData.with("adconfig.json", ""));
        try {
            // The seeded LAST_AD_CONFIG_DATA already satisfies Mediation's wait, so the ads must
            // start on it.
            ads = new Mediation(() -> AppStart.cache.put("LAST_AD_CONFIG_DATA", lastConfig));
            ads.await("loaded admob interstitial");
        } finally {
            // Clearing the property in finally lets later tests fetch the normal data even if this
            // one fails.
            System.clearProperty("standin.dir");
        }
    }

    @Test
    public void configWithoutAdWeightShowsNothing() throws Exception {
        ads = new Mediation();
        ads.await("loaded admob interstitial");
        JSONObject config = Mediation.config();
        // Removes ad_weight from the live config's adctrl.
        config.getJSONObject("adctrl").remove("ad_weight");
        Mediation.use(config);
        assertFalse(SDKAgent.hasInterstitial("pause"));
        SDKAgent.showInterstitial("pause");
        SDKAgent.showVideo("main");
        shadowOf(Looper.getMainLooper()).idle();
        // Neither an interstitial nor a video may show without ad_weight.
        assertEquals(0, shows());
    }

    @Test
    public void rewardedVideoThroughFineSdkRewardsTheApp() throws Exception {
        ads = new Mediation();
        Mediation.use(Mediation.only("video", "zenratra"));
        ads.awaitReady("video", "main");
        ActivityController<?> video = ads.show("video", "main");
        // Nine seconds passes the 8000 ms length Mediation gives every MediaPlayer, so the video
        // ends before its close button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        video.get().findViewById(R.id.zenratra_closeBtn).performClick();
        video.pause().stop().destroy();
        // The reward must come after the show and before the close.
        assertEquals("[show zenratra video, rewarded zenratra video, closed zenratra video]", ads.events.stream()
                .filter(e -> e.endsWith("zenratra video") && !e.startsWith("loaded")).collect(Collectors.toList()).toString());
    }

    @Test
    public void rewardedVideoOfTheShippedConfigRewardsOnCloseAndTheNextOneLoads() throws Exception {
        ads = new Mediation();
        ads.awaitReady("video", "main");
        SDKAgent.showVideo("main");
        ads.await("show admob video");
        // The full-screen ad's close control is found by its "Close ad" text.
        ads.onScreen("Close ad").performClick();
        assertEquals("[show admob video, rewarded admob video, closed admob video]", ads.events.stream()
                .filter(e -> e.endsWith(" video") && !e.startsWith("loaded")).collect(Collectors.toList()).toString());
        // A second admob video load after the close means the next video was requested.
        Loop.until(() -> ads.events.stream().filter("loaded admob video"::equals).count() == 2);
    }

    @Test
    public void beforeAfterInterstitialShowsOnceAroundTheLevel() throws Exception {
        ads = new Mediation();
        twoInterstitials();
        // SHOW_BEFORE and SHOW_AFTER around the same level "success" should yield one show between
        // them.
        SDKAgent.showInterstitial(true, SDKAgent.SHOW_BEFORE, "success");
        ads.await("show admob interstitial");
        SDKAgent.showInterstitial(true, SDKAgent.SHOW_AFTER, "success");
        // Two idle seconds let any delayed second show run before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, shows());
    }

    /**
     * Depth-first search that returns the first view of the given type, or null. The loop
     * condition also ends at once for a view that is not a ViewGroup.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void bannerShowsOnTheGameAndHides() throws Exception {
        ads = new Mediation();
        ads.awaitReady("banner", "main");
        SDKAgent.showBanner(ads.game, Gravity.TOP);
        ads.await("show admob banner");
        // The admob banner is found as an AdView inside the game's window.
        View banner = find(ads.game.getWindow().getDecorView(), com.google.android.gms.ads.AdView.class);
        assertTrue(banner.isAttachedToWindow());
        SDKAgent.hideBanner(ads.game);
        shadowOf(Looper.getMainLooper()).idle();
        // After hiding, the banner is detached from the window.
        assertFalse(banner.isAttachedToWindow());
    }

    @Test
    public void nativeShowsInTheGamesContainerAndHides() throws Exception {
        ads = new Mediation();
        ads.awaitReady("native", "main");
        FrameLayout box = new FrameLayout(ads.game);
        // A 600 by 500 container is added over the game's content to receive the native ad.
        ads.game.addContentView(box, new FrameLayout.LayoutParams(600, 500));
        SDKAgent.showNative(box, 1, "main");
        ads.await("show admob native");
        // shown is set by the last onAdShow, so this checks the page the native was shown for.
        assertEquals("main", ads.shown.page);
        assertEquals(1, box.getChildCount());
        SDKAgent.hideNative(ads.game);
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding removes the ad's view from the container, leaving no children.
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void offerVideoShowsTheTapjoyWallAndTheBalanceIsTheSetReward() throws Exception {
        ads = new Mediation();
        // The reward of 50 should become the currency balance once the wall closes.
        SDKAgent.setTJOfferVideoReward(50);
        Loop.until(() -> SDKAgent.hasTJOfferVideo("main"));
        SDKAgent.showTJOfferVideo("main");
        ads.await("show tapjoy offerwall");
        ads.onScreen("Close ad").performClick();
        ads.await("closed tapjoy offerwall");
        assertEquals(50, SDKAgent.getCurrencyBalance());
    }

    @Test
    public void playIconShowsOverTheGameIsClickedAndHides() throws Exception {
        ads = new Mediation();
        ads.awaitReady("playicon", "main");
        SDKAgent.showPlayIcon(ads.game, 10, 20, 60, 60, 0, 0, 1, "main");
        ads.await("show sen playicon");
        // The icon is the first child of PlayIconManager's overlay layout.
        FrameLayout overlay = PlayIconManager.getInstance().mFrameLayout;
        overlay.getChildAt(0).performClick();
        ads.await("click sen playicon");
        SDKAgent.hidePlayIconAd(ads.game, "main");
        ads.await("closed sen playicon");
        // Hiding removes the icon from the overlay.
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void giftShowsAnInterstitialOrAVideo() throws Exception {
        ads = new Mediation();
        Loop.until(() -> SDKAgent.hasInterstitialGift("gift"));
        SDKAgent.showInterstitialGift("gift");
        // Either kind of ad satisfies the gift.
        Loop.until(() -> ads.events.contains("show admob interstitial") || ads.events.contains("show admob video"));
    }

    @Test
    public void videoOrTaskIsTheVideoWhenOneIsReady() throws Exception {
        ads = new Mediation();
        ads.awaitReady("video", "main");
        // When a video is ready, hasVideoOrTask returns 0.
        assertEquals(0, NGAdsAgent.hasVideoOrTask("main"));
    }

    /** what the time service tells the app: the digits of its time, or the failure's code and message */
    private static String serverTime() {
        // The callback's outcome is collected, and Loop.until waits for it.
        AtomicReference<String> time = new AtomicReference<>();
        SDKAgent.getTime(new TimeCallBack() {
            @Override
            public void onSuccess(String digits) {
                time.set(digits);
            }

            @Override
            public void onFail(int code, String msg) {
                time.set(code + " " + msg);
            }
        });
        Loop.until(() -> time.get() != null);
        return time.get();
    }

    @Test
    public void serverTimeIsTheTimeInTheDevicesZoneAndAFailedRequestIsTold() throws Exception {
        ads = new Mediation();
        String time = serverTime();
        // The digits are parsed in the default zone and compared with the device clock.
        long skew = new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime() - new Date().getTime();
        // The server time must be within five seconds of the device time.
        assertTrue(time, Math.abs(skew) < 5000);
        TimeZone zone = TimeZone.getDefault();
        // A zone with an unknown id makes the time request fail with code 400.
        TimeZone.setDefault(new SimpleTimeZone(0, "Nowhere/Unknown"));
        try {
            assertTrue(serverTime().startsWith("400 "));
        } finally {
            // The default zone is restored in finally, so other tests are unaffected.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void homeAndBackShowsTheSwitchInInterstitial() throws Exception {
        ads = new Mediation();
        ads.awaitReady("interstitial", "switchin");
        SDKAgent.setHomeShowInterstitial(true);
        // The broadcast a home-key press sends, with reason "homekey".
        ads.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        ads.screen.pause().stop();
        // Leaving and returning to the game screen is what should bring up the switch-in
        // interstitial.
        ads.screen.restart().start().resume();
        ads.await("show admob interstitial");
        // The ad on show for the interstitial type must have been placed for the "switchin" page.
        assertEquals("switchin", AdManager.getInstance().onShowMap.get("interstitial".hashCode()).getAdData().page);
    }

    @Test
    public void ageDialogTakesTheBirthDateThenStartsTheAds() throws Exception {
        String lastConfig = new String(Files.readAllBytes(Paths.get(StandInServer.dataDir().getPath(), "adconfig.json")), "UTF-8");
        ads = new Mediation(() -> {
            AppStart.cache.put("LAST_AD_CONFIG_DATA", lastConfig);
            // coppa_ctrl "1" makes the SDK ask for a birth date before it starts the ads.
            AppStart.cache.put("coppa_ctrl", "1");
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog age = ShadowDialog.getLatestDialog();
        // The field shows the empty placeholder before a date is picked.
        assertEquals("MM/YYYY ", ((TextView) age.findViewById(R.id.tellelor_birthday)).getText());
        age.findViewById(R.id.tellelor_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with no date keeps the dialog up and starts no ads.
        assertTrue(age.isShowing() && ads.events.isEmpty());
        age.findViewById(R.id.tellelor_birthday).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        NumberPicker year = date.findViewById(R.id.tellelor_numberPickerView);
        // The picker's value is the displayed index plus one, so the chosen year becomes the
        // selected value.
        year.setValue(Arrays.asList(year.getDisplayedValues()).indexOf("2010") + 1);
        ((NumberPicker) date.findViewById(R.id.tellelor_numberPickerView2)).setValue(1);
        date.findViewById(R.id.tellelor_confim).performClick();
        // Month value 1 is shown zero-padded as "01" beside the chosen year.
        assertEquals("01/2010 ", ((TextView) age.findViewById(R.id.tellelor_birthday)).getText().toString());
        // Picking a date alone still starts no ads; only confirming does.
        assertTrue(ads.events.isEmpty());
        age.findViewById(R.id.tellelor_yes).performClick();
        ads.await("loaded admob interstitial");
        // The stored age must equal the whole years from the test's fixed day in the chosen month
        // to today.
        assertEquals(Period.between(LocalDate.of(2010, 1, 13), LocalDate.now()).getYears(), AppStart.cache.getInt("user_age"));
        // Once the date is confirmed, age_policy is stored as false.
        assertFalse(AppStart.cache.getBoolean("age_policy", true));
    }
}
