/*
 * Holds the activity in front for dialogs, fetches the app config and spreads it into the cache
 * and Constant, and records the privacy answer. onCreate also starts a fetch. Every fetch ends in
 * finish, which applies the config, may ask the policy question and then runs the caller's
 * callback. A failed fetch or an unreadable answer falls back to the config last stored under
 * last_app_info. The geo getters read the cache, so they follow the latest applied config.
 */
package com.tellelor.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.LocalUtils;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.tellelor.sdk.GDPRListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

/**
 * The SDK's tie to the app and its back end: the current activity, the app config (self-promotion config,
 * campaigns, geo) fetched in the style of the ad config, and the privacy answers.
 */
public class BaseAgent {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Set by onCreate and onResume; showPolicy does nothing while it is null.
     */
    public static Activity currentActivity;

    private static GDPRListener gdprListener;

    private static boolean autoShowPolicy;

    public static void onCreate(Activity activity, InfoUpdateCallback callback) {
        currentActivity = activity;
        updateInfo(callback);
    }

    public static void onResume(Activity activity) {
        currentActivity = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        // Compared by identity, so destroying an older activity does not clear one that has
        // already resumed.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * fetches the app config: on an answer it is stored and applied, and the callback runs; when the fetch fails the
     * last stored config is applied and the callback runs if there is one
     */
    public static void updateInfo(final InfoUpdateCallback callback) {
        // The config is asked for by app key and the locale's country, not by the country the back
        // end last returned.
        String url = "https://config.ads.example/v5/app/" + Constant.appkey + "/" + LocalUtils.getCtyByLocale()
                + "?t=" + Constant.getUrlTimestamp();
        HttpUtils.get(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                DLog.e("app config fetch failed", e);
                finish(AppStart.cache.getString("last_app_info"), callback);
            }

            @Override
            public void onResponse(Response response) {
                String info = null;
                try {
                    // Parsing the decoded body before storing it keeps a broken answer from
                    // overwriting the last good config.
                    info = LocalUtils.decode(new String(response.responseContent, "utf-8"), Constant.appkey);
                    new JSONObject(info);
                    AppStart.cache.put("last_app_info", info);
                    AppStart.cache.putLong("update_data_time", System.currentTimeMillis() / 1000);
                    // Only a fresh, readable answer sets this flag; falling back to the stored
                    // config leaves it unchanged.
                    Constant.isLoadComplete = true;
                } catch (Exception e) {
                    DLog.e("app config is broken", e);
                    info = AppStart.cache.getString("last_app_info");
                }
                finish(info, callback);
            }
        });
    }

    private static void finish(String info, InfoUpdateCallback callback) {
        // When nothing can be applied, neither the policy question nor the callback runs.
        if (!applyInfo(info)) {
            return;
        }
        // Asks only when auto show is on, the applied config places the user in the EU, and no
        // answer is stored yet.
        if (autoShowPolicy && isEu() == 1 && AppStart.cache.getInt("policy_result") == -1) {
            showPolicy();
        }
        if (callback != null) {
            callback.onCall();
        }
    }

    /** writes what the readers of the app config expect: the cache keys and Constant's fields */
    static boolean applyInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(info);
            JSONObject geo = json.optJSONObject("geo");
            if (geo != null) {
                // geo_eu stays -1 when the answer has no eu field, which isEu reports as unknown;
                // Constant.cty is refreshed at once from the new country.
                AppStart.cache.put("geo_cty", geo.optString("cty").toLowerCase());
                AppStart.cache.put("geo_area", geo.optString("area"));
                AppStart.cache.putInt("geo_eu", geo.optInt("eu", -1));
                Constant.cty = getGeo();
            }
            // When cfg or campaign is missing, the opt call gives null and toString throws. The
            // catch below then reports the config as not applied, with the geo keys above already
            // written.
            AppStart.cache.put("last_app_cfg", json.optJSONObject("cfg").toString());
            AppStart.cache.put("last_app_campaign", json.optJSONArray("campaign").toString());
            Constant.currentDomain = json.optString("domain");
            Constant.pubid = json.optString("pubid");
            Constant.pub_account = json.optString("pub_account");
            Constant.icon = json.optString("icon");
            // Without push_update_time the default is 6 * 3600 = 21 600 seconds, six hours.
            Constant.pushUpdateTime = json.optLong("push_update_time", 6 * 3600);
            JSONObject markets = json.optJSONObject("market");
            // Each market replaces any entry under the same key; entries absent from this config
            // stay in the map.
            Iterator<String> keys = markets == null ? null : markets.keys();
            while (keys != null && keys.hasNext()) {
                String key = keys.next();
                JSONObject m = markets.getJSONObject(key);
                MarketInfo market = new MarketInfo();
                market.pkgname = m.optString("pkgname");
                market.uri = m.optString("uri");
                market.weburl = m.optString("weburl");
                Constant.marketInfos.put(key, market);
            }
            return true;
        } catch (Exception e) {
            DLog.e("app config is broken", e);
            return false;
        }
    }

    /** the country the back end placed the user in (lowercase), else the locale's */
    public static String getGeo() {
        String cty = AppStart.cache == null ? null : AppStart.cache.getString("geo_cty");
        // An empty stored country falls back to the locale's, so a run before any config still has
        // one.
        return TextUtils.isEmpty(cty) ? LocalUtils.getCtyByLocale() : cty;
    }

    public static String getAreaCode() {
        String area = AppStart.cache == null ? null : AppStart.cache.getString("geo_area");
        return area == null ? "" : area;
    }

    /** 1 in the EU, 0 outside, -1 while the back end has not told */
    public static int isEu() {
        return AppStart.cache == null ? -1 : AppStart.cache.getInt("geo_eu");
    }

    public static void updateGeo() {
        // Refetches the whole app config, with no callback.
        updateInfo(null);
    }

    public static void setAge(int age) {
        Constant.agreeChildren = age;
        AppStart.cache.putInt("user_age", age);
    }

    public static void setGDPRListener(GDPRListener listener) {
        gdprListener = listener;
    }

    /** shows the policy question once the app config places the user in the EU */
    public static void autoShowPolicy(boolean autoShow) {
        autoShowPolicy = autoShow;
    }

    public static void showPolicy() {
        if (currentActivity == null) {
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener; only the positive button counts as agreeing.
                setPolicyResult(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        // Not cancelable, so the back key or a touch outside cannot close it without an answer.
        new AlertDialog.Builder(currentActivity)
                .setMessage("We use your data to personalise ads. Do you agree?")
                .setPositiveButton("Agree", answer)
                .setNegativeButton("Disagree", answer)
                .setCancelable(false)
                .show();
    }

    /** the user's answer to the policy: the ad networks read it from Constant (agreePolicy: answered) */
    public static void setPolicyResult(boolean agree) {
        Constant.agreePolicy = true;
        Constant.confirm_gdpr = agree;
        // Stored so AppStart.init restores agreePolicy and confirm_gdpr at the next start; the
        // listener hears the answer after that.
        AppStart.cache.putInt("policy_result", agree ? 1 : 0);
        if (gdprListener != null) {
            if (agree) {
                gdprListener.agree();
            } else {
                gdprListener.disagree();
            }
        }
    }

    public static void setDebug(boolean debug) {
        DLog.setDebug(debug);
    }
}
