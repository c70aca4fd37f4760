/*
 * Tests the shared utilities under Robolectric against the local server started before each test.
 * Cases cover the HTTP client's success and failure paths, decoding a fetched config with the app
 * key, the disk cache's defaults and serializable storage, the JS bridge's dispatch to a
 * registered module, and the language codes chosen for Chinese locales. Asynchronous results land
 * in one AtomicReference that Loop.until polls.
 */
package com.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.common.utils.jsbridge.JSBridge;
import com.common.utils.jsbridge.JsModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import backend.StandInServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    /**
     * The callback sets it once per request, and null means no answer has arrived yet;
     * AtomicReference makes the write visible to the polling test thread.
     */
    private final AtomicReference<Object> result = new AtomicReference<Object>();

    private final Callback callback = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            result.set(e);
        }

        @Override
        public void onResponse(Response response) {
            // A response must be delivered on the main thread; failures have no such check.
            assertTrue(LocalUtils.isMainThread());
            result.set(response);
        }
    };

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @Test
    public void adConfigFetchedAtItsHostDecodesWithTheAppKey() throws Exception {
        HttpUtils.get("https://config.ads.example/v5/1/key123/us?t=1", Collections.singletonMap("source", "0"), callback);
        Loop.until(() -> result.get() != null);
        // The body is read as UTF-8 and decoded with the same key that appears in the request
        // path; the result must parse as JSON whose adopt object holds banner.
        String info = LocalUtils.decode(new String(((Response) result.get()).responseContent, "utf-8"), "key123");
        assertTrue(new JSONObject(info).getJSONObject("adopt").has("banner"));
        // The input "-1" decodes to null rather than to text.
        assertNull(LocalUtils.decode("-1", "key123"));
    }

    @Test
    public void statusOutside2xxIsAFailure() {
        // A path the server does not serve must reach onFailure as an IOException, not onResponse.
        HttpUtils.get("http://time.example/nothing-here", callback);
        Loop.until(() -> result.get() != null);
        assertTrue(result.get() instanceof IOException);
    }

    @Test
    public void cacheReadsAbsentNumbersAsMinusOneAndKeepsSerializables() {
        Application app = RuntimeEnvironment.getApplication();
        CacheUtils cache = CacheUtils.get(app);
        // Absent numeric keys read as -1, not 0.
        assertEquals(-1, cache.getLong("last_app_start_time"));
        assertEquals(-1, cache.getInt("last_push_id"));
        cache.putSerializable("assets", new ArrayList<String>(Collections.singletonList("a.mp4")));
        // A fresh CacheUtils.get for the same app reads the stored list back, and after remove the
        // key reads as null.
        assertEquals(Collections.singletonList("a.mp4"), CacheUtils.get(app).getSerializable("assets"));
        cache.remove("assets");
        assertNull(cache.getSerializable("assets"));
    }

    public static class Module {
        /**
         * The bridge calls it with the JsModel passed to callJsPrompt and then the parsed
         * arguments, so "?[7]" yields the model's class name followed by 7.
         */
        public static String echo(JsModel model, int n) {
            return model.getClass().getSimpleName() + n;
        }
    }

    @Test
    public void bridgeCallsTheRegisteredModuleWithTheScreenAndArguments() throws Exception {
        // The bridge config is shared, so it is cleared before registering to keep other
        // registrations out.
        JSBridge.getConfig().clear();
        JSBridge.getConfig().setProtocol("MoreBridge").registerModule(Module.class);
        JsModel model = new JsModel() {
        };
        JSONObject ok = new JSONObject(JSBridge.callJsPrompt(new Activity(), null, model, "MoreBridge://Module.echo?[7]"));
        assertEquals(model.getClass().getSimpleName() + 7, ok.getString("data"));
        // An unknown method returns JSON holding onFailure instead of throwing, even with a null
        // activity.
        assertTrue(new JSONObject(JSBridge.callJsPrompt(null, null, model, "MoreBridge://Module.gone?[]")).has("onFailure"));
    }

    @Test
    public void languageFallsBackAndTellsTraditionalChinese() {
        Locale before = Locale.getDefault();
        try {
            // The Taiwan locale maps to "tw" and simplified Chinese to "zh"; the finally block
            // restores the default locale because it is process-wide.
            Locale.setDefault(Locale.TAIWAN);
            assertEquals("tw", LocalUtils.getLanguage());
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("zh", LocalUtils.getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }
}
