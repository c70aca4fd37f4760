/*
 * Tests the log pipeline around the credential the log client fetches. Logs written while the
 * credential is refused, or while offline, stay in the SLS database cache and reach
 * LOGClient.STORES once a resend runs with a working credential. freshClient swaps in a new client
 * to restart the credential fetch, resendCached calls the cache manager's private resend directly,
 * and refusals counts HTTP 403 lines under the tellelor tag.
 */
package com.tellelor.sdk.data.statistics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.tellelor.sdk.plugin.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import backend.StandInServer;
import support.Loop;
import support.ServerData;

@RunWith(RobolectricTestRunner.class)
public class LogPipelineTest {
    @Before
    public void setUp() {
        StandInServer.start();
    }

    /** a client as at the app's start: no credential yet */
    private static void freshClient() throws Exception {
        Constructor<LogApiClient> constructor = LogApiClient.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Sets the singleton holder so later getInstance calls return this new client.
        LogApiClient.HelperSingleton.instance = constructor.newInstance();
    }

    /** what the cache manager's timer does every 30 s */
    private static void resendCached() throws Exception {
        // Reaches the client's private cacheManager and its private resendCachedLogs method by
        // reflection.
        Field manager = LogApiClient.class.getDeclaredField("cacheManager");
        manager.setAccessible(true);
        Method resend = LogCacheManager.class.getDeclaredMethod("resendCachedLogs");
        resend.setAccessible(true);
        resend.invoke(manager.get(LogApiClient.getInstance()));
    }

    private static boolean cached(String store) {
        // True while any record in the SLS database belongs to the store.
        return SLSDatabaseManager.getInstance().queryRecordFromDB().stream().anyMatch(e -> store.equals(e.getStore()));
    }

    private static long refusals() {
        return ShadowLog.getLogsForTag("tellelor").stream().filter(l -> l.msg.contains("HTTP 403")).count();
    }

    @Test
    public void refusedCertLeavesLogsCachedAndSentLater() throws Exception {
        LogApiClient.getInstance();
        // An appkey the server refuses, so the new client's credential request is answered with a
        // 403.
        Constant.appkey = "unknown-app";
        freshClient();
        Loop.until(() -> refusals() == 1);
        LogHub.getInstance().trackEvent("before_cert", null);
        // The event is kept in the database, and a second 403 is logged.
        Loop.until(() -> cached("before_cert") && refusals() == 2);
        // Switches back to an accepted appkey; the next log brings a working credential and is
        // cached, and the resend then delivers both logs and empties the cache.
        Constant.appkey = "tl5f2c9a";
        LogHub.getInstance().trackEvent("at_cert", null);
        Loop.until(() -> LogApiClient.getInstance().canSend() && cached("at_cert"));
        resendCached();
        Loop.until(() -> LOGClient.STORES.containsKey("before_cert") && LOGClient.STORES.containsKey("at_cert"));
        Loop.until(() -> !cached("before_cert") && !cached("at_cert"));
    }

    @Test
    public void failedCredentialRefreshIsFetchedAgainAtTheNextLog() throws Exception {
        Field expiry = LogApiClient.class.getDeclaredField("expiryDate");
        expiry.setAccessible(true);
        // standin.dir points the server at data whose cert.json has a short ttl of 2. The property
        // is cleared once the client has an expiry date.
        System.setProperty("standin.dir", ServerData.with("cert.json", "{\"ttl\": 2, \"appkeys\": [\"tl5f2c9a\"]}"));
        try {
            freshClient();
            Loop.until(() -> expiryOf(expiry) != null);
        } finally {
            System.clearProperty("standin.dir");
        }
        long before = refusals();
        // With the appkey refused, the refresh fails and another 403 is logged.
        Constant.appkey = "unknown-app";
        Loop.until(() -> refusals() > before);
        Constant.appkey = "tl5f2c9a";
        // With the appkey accepted again, the next log fetches the credential anew.
        LogHub.getInstance().trackEvent("after_refresh", null);
        Loop.until(() -> LogApiClient.getInstance().canSend() && cached("after_refresh"));
        resendCached();
        Loop.until(() -> LOGClient.STORES.containsKey("after_refresh"));
    }

    /**
     * Turns the checked exception of the reflective read into an AssertionError so the call fits
     * inside the wait's condition.
     */
    private static Object expiryOf(Field expiry) {
        try {
            return expiry.get(LogApiClient.getInstance());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void postFailingOfflineIsCachedAndSentLater() throws Exception {
        Loop.until(() -> LogApiClient.getInstance().canSend());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Reports a disconnected Wi-Fi network, so the next log cannot be posted and is cached.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        LogHub.getInstance().trackEvent("offline", null);
        Loop.until(() -> cached("offline"));
        // Restores the saved network before resending; the log then reaches its store and leaves
        // the cache.
        shadowOf(cm).setActiveNetworkInfo(online);
        resendCached();
        Loop.until(() -> LOGClient.STORES.containsKey("offline") && !cached("offline"));
    }
}
