package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the zenratra ad server that FineSdk asks at init: the ads of the app for the user's country (a form
 * POST, answered as FineSdk decodes it), their videos, and the impression links they carry. The ads and the apps
 * they run in come from stubs/server/zenratra_ads.json.
 */
final class ZenratraEndpoint {
    static final String HOST = "ads.zenratra.example";

    private static final String BASE = "https://" + HOST + "/v1";

    /** impressions counted per ad and ad type */
    private static final Map<String, Integer> IMPRESSIONS = new ConcurrentHashMap<>();

    static byte[] answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if ("/v1/init".equals(path)) {
            return ads(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        JSONObject ad = data().getJSONObject("ads").getJSONObject(query.get("ad"));
        if ("/v1/video".equals(path)) {
            return StandInServer.file(ad.getString("video"));
        }
        if ("/v1/impression".equals(path)) {
            int count = IMPRESSIONS.merge(query.get("ad") + "/" + query.get("type"), 1, Integer::sum);
            return String.valueOf(count).getBytes(StandardCharsets.UTF_8);
        }
        throw new IOException("no endpoint " + path);
    }

    private static JSONObject data() throws Exception {
        return new JSONObject(new String(StandInServer.file("zenratra_ads.json"), StandardCharsets.UTF_8));
    }

    /**
     * the app's ads that run in the user's country, as {"code":200,"result":[asset…]} encoded with the app key;
     * "-1" (the back end's "nothing for you") for an app it does not know
     */
    static byte[] ads(Map<String, String> params) throws Exception {
        JSONObject data = data();
        String appkey = params.get("appkey");
        JSONArray ids = appkey == null ? null : data.getJSONObject("apps").optJSONArray(appkey);
        if (ids == null) {
            return "-1".getBytes(StandardCharsets.UTF_8);
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            String id = ids.getString(i);
            JSONObject ad = data.getJSONObject("ads").getJSONObject(id);
            if (ad.has("geo") && !Arrays.asList(ad.getString("geo").split(",")).contains(params.get("geo"))) {
                continue;
            }
            String impression = BASE + "/impression?ad=" + id;
            result.put(new JSONObject().put("name", ad.getString("name"))
                    .put("prority", ad.getInt("priority"))
                    .put("max_impression", ad.getInt("max_impression"))
                    .put("file_url", BASE + "/video?ad=" + id)
                    .put("file_path", id + ".mp4")
                    .put("tracking_link", ad.getString("store_url"))
                    .put("tracking_impression", impression)
                    .put("interstitial_tracking_impression", impression + "&type=interstitial")
                    .put("video_tracking_impression", impression + "&type=video"));
        }
        String json = new JSONObject().put("code", 200).put("result", result).toString();
        byte[] body = StandInServer.encode(json.getBytes(StandardCharsets.UTF_8), appkey);
        // FineSdk takes a body holding "fail" for a failure: pad the JSON until the encoded body has none
        while (new String(body, StandardCharsets.ISO_8859_1).contains("fail")) {
            json += " ";
            body = StandInServer.encode(json.getBytes(StandardCharsets.UTF_8), appkey);
        }
        return body;
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
