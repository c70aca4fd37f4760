/*
 * Exercises the plugin core under Robolectric against the local HTTP server from StandInServer. It
 * covers reading the basics from the manifest, fetching the app config into AppStart.cache,
 * falling back to that cache when a fetch fails, evaluating condition expressions, reading
 * switches from the cached config, the SDK start callbacks and the privacy dialog. Most tests go
 * through fetch(), which calls BaseAgent.onCreate and then pumps the main looper until the shared
 * callback counter rises. Several tests change the default locale, which sets the country the app
 * reports, or the "standin.dir" data folder; tearDown restores both so they do not leak into the
 * next test.
 */
package com.tellelor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.common.utils.LocalUtils;
import com.tellelor.sdk.GDPRListener;
import com.tellelor.sdk.InitCallback;
import com.tellelor.sdk.SDKAgent;
import com.tellelor.sdk.utils.ConditionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import backend.StandInServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class PluginCoreTest {
    /**
     * Captured when the test object is built so tearDown can put back the JVM default locale that
     * some tests replace.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Counts callback runs; fetch() compares against it to detect a new callback, and the
     * failed-fetch test asserts exact totals.
     */
    private final AtomicInteger calls = new AtomicInteger();
    /**
     * The one callback every fetch uses: it checks that it runs on the main thread before
     * counting.
     */
    private final InfoUpdateCallback callback = () -> {
        assertTrue(LocalUtils.isMainThread());
        calls.incrementAndGet();
    };
    private Activity activity;

    @Before
    public void setUp() {
        // start() returns at once when the standin.port property is already set, so calling it
        // before each test only starts the server the first time in a JVM.
        StandInServer.start();
        // This created activity is what BaseAgent.onCreate receives and is expected to expose as
        // currentActivity.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // With the property cleared, StandInServer.dataDir() falls back to stubs/server.
        System.clearProperty("standin.dir");
    }

    /**
     * Waits for the count to exceed its value from before the call, so a callback from an earlier
     * fetch cannot satisfy the wait; Loop.until gives up after 15 seconds.
     */
    private void fetch() {
        int before = calls.get();
        BaseAgent.onCreate(activity, callback);
        // Checked right after the call, so onCreate must record the activity before any network
        // answer.
        assertSame(activity, BaseAgent.currentActivity);
        Loop.until(() -> calls.get() > before);
    }

    @Test
    public void startSetsTheBasicsFromTheManifest() {
        // Nothing in this test starts the SDK, so these values must already be set when the test
        // body runs.
        assertSame(RuntimeEnvironment.getApplication(), AppStart.mApp);
        assertEquals("tl5f2c9a", Constant.appkey);
        assertTrue(Constant.publicResourceDir.endsWith("/"));
        assertTrue(Constant.firstStartTime > 0);
    }

    @Test
    public void configFetchFillsTheCacheAndCallsBack() throws Exception {
        // With the US locale the reported country is us, which StandInServer.appInfo lowercases
        // and does not find in its EU list, so the geo block carries eu 0 and isEu() is expected
        // to return 0.
        Locale.setDefault(Locale.US);
        fetch();
        // The config and campaigns are expected in the cache as plain JSON text, although the
        // server sends them Base64-encoded and XORed with the app key.
        JSONObject cfg = new JSONObject(AppStart.cache.getString("last_app_cfg"));
        assertTrue(cfg.getJSONObject("adtype_ctrl").has("showstyle"));
        JSONArray campaign = new JSONArray(AppStart.cache.getString("last_app_campaign"));
        assertEquals("interstitial", campaign.getJSONObject(0).getString("adtype"));
        assertTrue(AppStart.cache.getLong("update_data_time") > 0);
        assertEquals("res.ads.example", Constant.currentDomain);
        assertEquals("com.android.vending", Constant.marketInfos.get("googleplay").pkgname);
        assertTrue(Constant.isLoadComplete);
        assertEquals("us", BaseAgent.getGeo());
        assertEquals(0, BaseAgent.isEu());
    }

    @Test
    public void failedFetchCallsBackFromTheCacheOnlyWhenThereIsOne() {
        // A data folder that does not exist makes StandInServer.file throw, which handle turns
        // into a 500 reply, so the fetch fails.
        System.setProperty("standin.dir", "no-such-folder");
        BaseAgent.updateInfo(callback);
        // With an empty cache no callback is expected at all, so the wait is on the failure log
        // line, after which the count must still be 0.
        Loop.until(() -> ShadowLog.getLogsForTag("tellelor").stream().anyMatch(l -> "app config fetch failed".equals(l.msg)));
        assertEquals(0, calls.get());
        System.clearProperty("standin.dir");
        // A real fetch with the CANADA locale fills the cache and brings the count to 1.
        Locale.setDefault(Locale.CANADA);
        fetch();
        // Clearing currentDomain and then failing the fetch shows the fallback: with a cached
        // config the callback still runs, for a total of 2, and the domain and geo ca come back
        // from the cache.
        Constant.currentDomain = "";
        System.setProperty("standin.dir", "no-such-folder");
        fetch();
        assertEquals(2, calls.get());
        assertEquals("res.ads.example", Constant.currentDomain);
        assertEquals("ca", BaseAgent.getGeo());
    }

    /**
     * Builds a Condition with only an expression and a priority; an empty expression serves as the
     * fallback entry below.
     */
    private static Condition condition(String expression, int priority) {
        Condition c = new Condition();
        c.expression = expression;
        c.priority = priority;
        return c;
    }

    @Test
    public void conditionsPickTheHighestPriorityThatHolds() {
        // The condition expressions read these globals: country us and level 5.
        Constant.cty = "us";
        Constant.gameLevel = 5;
        List<Condition> list = Arrays.asList(condition("", 1), condition("cty_in(us,ca)&&level_gte(5)", 3),
                condition("cty_in(de)", 9), condition("page_in(pause)", 5));
        // The expected values match the list index of the highest-priority entry that holds. For
        // page pause, entries 0 (p1), 1 (p3) and 3 (p5) hold, so the result is 3. For home or no
        // page, entries 0 and 1 hold, so the result is 1.
        assertEquals(3, ConditionUtils.ad(list, "interstitial", "pause", null));
        assertEquals(1, ConditionUtils.ad(list, "interstitial", "home", null));
        assertEquals(1, ConditionUtils.ad(list, "interstitial", null, null));
        // An empty list gives -1.
        assertEquals(-1, ConditionUtils.ad(new ArrayList<Condition>(), "banner", null, null));
        // With level 5, level_lt(6) makes the || true even though cty_in(de) fails; cty_notin(us)
        // fails for country us.
        assertTrue(ConditionUtils.app("cty_in(de)||level_lt(6)", null, null, null));
        assertFalse(ConditionUtils.app("cty_notin(us)", null, null, null));
        // Expected false even though the ad type matches, so page_in(home) must fail when no page
        // is passed; adtype_in(banner) fails for video.
        assertFalse(ConditionUtils.appByAdType("adtype_in(banner)&&page_in(home)", "banner"));
        assertFalse(ConditionUtils.appByAdType("adtype_in(banner)", "video"));
    }

    @Test
    public void switchesComeFromTheCachedAppConfig() {
        // The switch reads false before any fetch, so the true after fetch() comes from the
        // fetched config.
        assertFalse(ConditionUtils.adCtrl("interstitial", "loading", null));
        fetch();
        assertTrue(ConditionUtils.adCtrl("interstitial", "loading", null));
        assertFalse(ConditionUtils.adCtrl("interstitial", "pause", null));
        assertTrue(ConditionUtils.crossFilter("more"));
        assertFalse(ConditionUtils.crossFilter("banner"));
        assertTrue(ConditionUtils.giftCtrl());
        assertFalse(ConditionUtils.iconTemplate());
        // checkCtrl reads the named cache key, and the value 1 turns it on.
        AppStart.cache.put("check_ctrl", "1");
        assertTrue(ConditionUtils.checkCtrl("check_ctrl"));
        // conditionResult evaluates the expression cached under check_result; cty_in(xx) fails for
        // the current country.
        AppStart.cache.put("check_result", "cty_in(xx)");
        assertFalse(ConditionUtils.conditionResult());
        assertFalse(AppStart.getInstance().isDelay());
        // isDelay is expected to turn true once a delay_time of 3600 is cached.
        AppStart.cache.put("delay_time", "3600");
        assertTrue(AppStart.getInstance().isDelay());
    }

    @Test
    public void startWithACallbackTellsItWhenTheDataIsReady() throws Exception {
        // SDKAgent keeps a static initialized flag; resetting it by reflection lets onCreate run
        // its start path even if an earlier start set it.
        Field initialized = SDKAgent.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // Seeds the cached ad config with plain adconfig.json under LAST_AD_CONFIG_DATA, so ad
        // data is at hand without a server answer.
        AppStart.cache.put("LAST_AD_CONFIG_DATA", new String(Files.readAllBytes(Paths.get(StandInServer.dataDir().getPath(), "adconfig.json")), "UTF-8"));
        // A copy-on-write list, so the waiting loop can read it while the callbacks add to it.
        final List<String> steps = new CopyOnWriteArrayList<String>();
        SDKAgent.onCreate(activity, new InitCallback() {
            @Override
            public void onStart() {
                steps.add("start");
            }

            @Override
            public void onEnd() {
                steps.add("end");
            }
        });
        SDKAgent.onLoadAds(activity);
        // Waits for both callbacks, then checks that onStart came before onEnd.
        Loop.until(() -> steps.size() == 2);
        assertEquals(Arrays.asList("start", "end"), steps);
    }

    @Test
    public void privacyAnswersChangeWhatTheSdkReads() {
        // The GERMANY locale makes the reported country de, which is in StandInServer's EU list,
        // so the geo block carries area EU and eu 1.
        Locale.setDefault(Locale.GERMANY);
        // Turned on so the fetch is expected to bring up the privacy dialog that the test clicks
        // below.
        SDKAgent.autoShowPolicy(true);
        final List<String> answers = new ArrayList<String>();
        SDKAgent.setGDPRListener(new GDPRListener() {
            @Override
            public void agree() {
                answers.add("agree");
            }

            @Override
            public void disagree() {
                answers.add("disagree");
            }
        });
        fetch();
        assertEquals(1, SDKAgent.isEu());
        assertEquals("de", SDKAgent.getGeo());
        assertEquals("EU", SDKAgent.getAreaCode());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the answer from the positive button, after which the
        // listener has recorded agree.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Constant.agreePolicy && Constant.confirm_gdpr);
        // setPolicyResult(false) is expected to clear only confirm_gdpr, leave agreePolicy true
        // and call disagree.
        SDKAgent.setPolicyResult(false);
        assertTrue(Constant.agreePolicy);
        assertFalse(Constant.confirm_gdpr);
        assertEquals(Arrays.asList("agree", "disagree"), answers);

        SDKAgent.setAge(12);
        // Re-running AppStart.init is expected to carry the age into agreeChildren while
        // confirm_gdpr stays false.
        AppStart.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(12, Constant.agreeChildren);
        assertFalse(Constant.confirm_gdpr);
        SDKAgent.autoShowPolicy(false);
    }
}
