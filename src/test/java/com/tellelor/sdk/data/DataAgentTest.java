/*
 * Checks that analytics records reach the log client's per-store lists: tracked events, app
 * launch, session time, install and use time, self-ad events and fields that depend on the privacy
 * answer. setUp creates an activity, runs DataAgent.initData and onCreate between its create and
 * start, and waits until the log client can send. Records are read from LOGClient.STORES, a map
 * from store name to JSON logs, through logged, which waits for a matching record.
 */
package com.tellelor.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aliyun.sls.android.sdk.LOGClient;
import com.tellelor.sdk.data.statistics.LogApiClient;
import com.tellelor.sdk.data.statistics.LogHub;
import com.tellelor.sdk.data.utils.AppInstallHelper;
import com.tellelor.sdk.data.utils.CacheManager;
import com.tellelor.sdk.plugin.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import backend.StandInServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class DataAgentTest {
    /**
     * Kept so tests can pause, stop and restart the same activity.
     */
    private ActivityController<Activity> screen;

    @Before
    public void setUp() {
        StandInServer.start();
        // Only create() here, so DataAgent is set up after the activity's create and before its
        // start and resume.
        screen = Robolectric.buildActivity(Activity.class).create();
        DataAgent.initData(screen.get());
        DataAgent.onCreate(screen.get());
        screen.start().resume();
        Loop.until(() -> LogApiClient.getInstance().canSend());
    }

    /** the first log of the store whose field has the value, waiting for it */
    static JSONObject logged(String store, String field, String value) {
        JSONObject[] found = new JSONObject[1];
        Loop.until(() -> {
            // getOrDefault with an empty list lets the check run before the store has any logs;
            // each pass scans every log of the store.
            for (JSONObject log : LOGClient.STORES.getOrDefault(store, Collections.<JSONObject>emptyList())) {
                if (value.equals(log.optString(field))) {
                    found[0] = log;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void trackedEventReachesTheLogServiceWithTheCommonFieldsAndTheAnalytics() throws Exception {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("level", "7");
        DataAgent.trackEvent("level_up", params);
        JSONObject log = logged("level_up", "level", "7");
        assertEquals("level_up", log.getString("_token"));
        // The event date uses LogHub's own format applied to today's date.
        assertEquals(LogHub.format.format(new Date()), log.getString("_event_date"));
        assertEquals("com.tellelor.sdk", log.getString("_app_pkg"));
        assertEquals(Constant.appkey, log.getString("_appkey"));
        for (String field : new String[]{"_app_name", "_sdkv", "_osv", "_model", "_lang", "_resolution", "_net_type"}) {
            assertFalse(field, log.getString(field).isEmpty());
        }
        // _adjust_id must be exactly 32 characters long.
        assertEquals(32, log.getString("_adjust_id").length());
        // The same event must also appear in the AppsFlyer log tag with its params, and
        // GameAnalytics must log its start.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith("event level_up {level=7}")));
        assertTrue(ShadowLog.getLogsForTag("GameAnalytics").stream().anyMatch(l -> l.msg.startsWith("initialized build")));
    }

    @Test
    public void appLaunchAndLastSessionsActiveTimeAreLogged() throws Exception {
        logged("app_launch", "_token", "app_launch");
        // Clears earlier active_time logs so the record found comes from this resume.
        LOGClient.STORES.remove("active_time");
        // With sessionLimit at 0, the short pause below counts, and the resume logs active_time;
        // the limit is set back to 30 afterwards.
        DataAgent.sessionLimit = 0;
        screen.pause().stop();
        // Waits until the pause time is cached as a Long before resuming.
        Loop.until(() -> CacheManager.getCache("YiFans_AppPauseTime") instanceof Long);
        screen.start().resume();
        DataAgent.sessionLimit = 30;
        JSONObject log = logged("active_time", "_token", "active_time");
        assertTrue(Long.parseLong(log.getString("_active_time")) >= 0);
        assertFalse(log.getString("_session_date").isEmpty());
    }

    @Test
    public void installTimeCountsFromTheFirstStartAndUseTimeFromTheForeground() throws Exception {
        Loop.until(() -> CacheManager.getCache("YiFans_AppInstallTime") != null);
        long installedAt = (long) CacheManager.getCache("YiFans_AppInstallTime");
        Thread.sleep(1200);
        // Install time is in seconds since the cached first start and must match within 1 s after
        // the 1.2 s sleep; use time must count at least the 1 s spent in the foreground.
        assertEquals(System.currentTimeMillis() / 1000 - installedAt, DataAgent.getAppInstallTime(), 1);
        assertTrue(DataAgent.getAppUseTime() >= 1);
        // A second setAppInstallTimeAt returns false and leaves the cached time unchanged, so the
        // install time is set only once.
        assertFalse(AppInstallHelper.setAppInstallTimeAt());
        Thread.sleep(100);
        assertEquals(installedAt, (long) CacheManager.getCache("YiFans_AppInstallTime"));
    }

    @Test
    public void selfAdEventGoesToItsStore() {
        // With a null pubid, the record holds an empty _ad_pubid.
        DataAgent.trackSelfEvent("click", "res/a.png", "interstitial", "pause", "com.example.game", null, "fineadboost");
        JSONObject log = logged("adb_info", "_pkgname", "com.example.game");
        assertEquals("click", log.optString("_etype"));
        assertEquals("interstitial", log.optString("_adtype"));
        assertEquals("", log.optString("_ad_pubid"));
    }

    @Test
    public void userWhoSaidNoToThePolicyIsLoggedWithoutPersonalFields() {
        // agreePolicy true with confirm_gdpr false is the user who said no; agreePolicy false
        // below is one who has not answered.
        Constant.agreePolicy = true;
        Constant.confirm_gdpr = false;
        DataAgent.trackGoogleEvent("google-play", "organic", null, null, "no");
        JSONObject refused = logged("google_source", "_utm_campaign", "no");
        Constant.agreePolicy = false;
        DataAgent.trackGoogleEvent("google-play", "organic", null, null, "unanswered");
        JSONObject unanswered = logged("google_source", "_utm_campaign", "unanswered");
        // The personal fields are dropped only for the refusal, yet _reg is still sent for it.
        for (String field : Arrays.asList("_uid", "_gid", "_operator", "_pcode", "_mcode", "_cell_ip", "_dev_ip", "_wifi_ip")) {
            assertFalse(field, refused.has(field));
            assertTrue(field, unanswered.has(field));
        }
        assertTrue(refused.has("_reg"));
    }
}
