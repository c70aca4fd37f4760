package com.tellelor.sdk.utils;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.LocalUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Condition;
import com.tellelor.sdk.plugin.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The config's rule language. An expression is clauses joined by "&&", alternatives joined by "||"; a clause is
 * {@code key_op(v1,v2,…)} with key cty, lang, level (game level), day (days since the first start), adtype, page
 * or from (user source), and op in, notin, eq, ne, gt, gte, lt, lte. An empty expression holds; a clause on a value
 * the caller does not know (null) does not. Example: {@code cty_in(us,ca)&&day_gte(2)||page_in(pause)}.
 */
public class ConditionUtils {
    public static boolean app(String expression, String adtype, String page, String x) {
        // A blank expression holds. Clauses on a null adtype or page fail.
        if (TextUtils.isEmpty(expression) || TextUtils.isEmpty(expression.trim())) {
            return true;
        }
        // || binds looser than &&, so a||b&&c means a or (b and c). Splitting is on plain text, so
        // no value may contain || or &&.
        for (String alternative : expression.split("\\|\\|")) {
            boolean all = true;
            for (String clause : alternative.split("&&")) {
                all &= clause(clause.trim(), adtype, page);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    public static boolean appByAdType(String expression, String adtype) {
        return app(expression, adtype, null, null);
    }

    /** the index of the condition of highest priority whose expression holds, -1 for none */
    public static int ad(List<? extends Condition> conditions, String adtype, String page, String x) {
        int index = -1;
        for (int i = 0; conditions != null && i < conditions.size(); i++) {
            Condition c = conditions.get(i);
            // Only a strictly higher priority replaces the pick, so ties keep the earlier
            // condition. A null priority counts as 0.
            if (c != null && app(c.expression, adtype, page, x)
                    && (index == -1 || priority(c) > priority(conditions.get(index)))) {
                index = i;
            }
        }
        return index;
    }

    private static int priority(Condition c) {
        return c.priority == null ? 0 : c.priority;
    }

    /**
     * true when the ad type is blocked on this page: an entry of the app config's adtype_ctrl.ad_ctrl
     * ({@code [{"condition":…, "value":"interstitial,banner"}]}, "all" for every type) whose condition holds
     */
    public static boolean adCtrl(String adtype, String page, String x) {
        JSONArray entries = ctrl().optJSONArray("ad_ctrl");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            // Split on commas without trimming, so "interstitial, banner" does not match banner.
            List<String> types = Arrays.asList(entry.optString("value").split(","));
            // An entry with an empty condition blocks its types on every page.
            if ((types.contains(adtype) || types.contains("all")) && app(entry.optString("condition"), adtype, page, x)) {
                return true;
            }
        }
        return false;
    }

    /** an app param of the config as a switch: "1" is on, an expression is on where it holds, else off */
    public static boolean checkCtrl(String event) {
        String value = AppStart.cache == null ? null : AppStart.cache.getString(event);
        if (TextUtils.isEmpty(value) || "0".equals(value)) {
            return false;
        }
        // Any other value is read as an expression with no ad type or page, so clauses on adtype
        // or page fail there.
        return "1".equals(value) || app(value, null, null, null);
    }

    public static boolean conditionResult() {
        return checkCtrl("check_result");
    }

    /** whether self ads of this type leave out apps the user already has (adtype_ctrl.cross_filter lists types) */
    public static boolean crossFilter(String adtype) {
        return Arrays.asList(ctrl().optString("cross_filter").split(",")).contains(adtype);
    }

    /** whether a self interstitial may serve as the gift (adtype_ctrl.gift_ctrl, on unless 0) */
    public static boolean giftCtrl() {
        // A missing key counts as 1, so the switch is on.
        return ctrl().optInt("gift_ctrl", 1) != 0;
    }

    /** whether an icon click opens the ad's page (adtype_ctrl.icon_template 1) rather than its action */
    public static boolean iconTemplate() {
        return ctrl().optInt("icon_template", 0) == 1;
    }

    private static JSONObject ctrl() {
        try {
            String cfg = AppStart.cache == null ? null : AppStart.cache.getString("last_app_cfg");
            // A missing cache, an empty config, no adtype_ctrl or a parse error all give an empty
            // object, so every switch takes its default.
            JSONObject ctrl = TextUtils.isEmpty(cfg) ? null : new JSONObject(cfg).optJSONObject("adtype_ctrl");
            return ctrl == null ? new JSONObject() : ctrl;
        } catch (Exception e) {
            DLog.e(e);
            return new JSONObject();
        }
    }

    private static boolean clause(String clause, String adtype, String page) {
        int open = clause.indexOf('(');
        // The key ends at the last underscore before the parenthesis, so a key can contain '_'.
        // Example: a_b_in(x) gives key a_b and op in.
        int sep = clause.lastIndexOf('_', open);
        if (open < 0 || sep < 0 || !clause.endsWith(")")) {
            DLog.e("bad condition " + clause);
            return false;
        }
        String key = clause.substring(0, sep);
        String op = clause.substring(sep + 1, open);
        // Spaces around commas are dropped: cty_in(us , ca) gives us and ca.
        List<String> values = Arrays.asList(clause.substring(open + 1, clause.length() - 1).split("\\s*,\\s*"));
        String actual = value(key, adtype, page);
        if (actual == null) {
            return false;
        }
        switch (op) {
            case "in":
            case "eq":
                return values.contains(actual);
            case "notin":
            case "ne":
                return !values.contains(actual);
            default:
                // The compare ops use only the first value. An op not named here is false.
                double number = LocalUtils.parseLong(actual);
                double bound = LocalUtils.parseLong(values.get(0));
                return "gt".equals(op) ? number > bound : "gte".equals(op) ? number >= bound : "lt".equals(op) ? number < bound : "lte".equals(op) && number <= bound;
        }
    }

    private static String value(String key, String adtype, String page) {
        switch (key) {
            case "cty":
                return Constant.cty;
            case "lang":
                return Constant.language;
            case "level":
                return String.valueOf(Constant.gameLevel);
            case "day":
                // Counts whole 24-hour periods since the first start, so 36 hours gives 1.
                return String.valueOf((System.currentTimeMillis() - Constant.firstStartTime) / 86400000L);
            case "adtype":
                return adtype;
            case "page":
                return page;
            case "from":
                // An empty source counts as unknown, so any clause on from fails.
                return TextUtils.isEmpty(Constant.from) ? null : Constant.from;
            default:
                DLog.e("unknown condition key " + key);
                return null;
        }
    }
}
