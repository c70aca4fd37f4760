/*
 * Holds process-wide ad settings in one shared instance, filled from the cached "last_app_cfg"
 * JSON by initFromJson. That method passes the campaign and push sections to Campaign, Push and
 * OptionPush, copies "app" keys into appParams and the cache, reads adtype_ctrl values such as
 * button color, banner style and follow-task settings, and parses per-placement condition styles.
 * It also sets the template paths in SelfConstant and downloads and unzips the template archive
 * when the unzipped folder is missing. getAppParams and getConditionStyleByName then read the
 * parsed state and return "" or null until initFromJson has filled it.
 */
package com.tellelor.sdk.adboost.model;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.FileUtils;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpClient;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;
import com.tellelor.sdk.utils.ConditionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class AdConfig {

    /**
     * Created eagerly; initFromJson changes its fields in place rather than creating a new
     * instance.
     */
    private final static AdConfig instance = new AdConfig();

    private String templateName = "p8";
    /**
     * Computed once at construction, giving "/res/p/p8.zip"; changing templateName later would not
     * update it.
     */
    private String templateResourcePath = "/res/p/" + templateName + ".zip";

    public int launcher_style = 2;

    private HashMap<String, String> appParams = new HashMap<String, String>(1);
    /**
     * Placement name, such as "native", mapped to its candidate styles in JSON order.
     */
    private HashMap<String, ArrayList<ConditionStyle>> conditionStyles = new HashMap<>(2);

    public int banner_style;

    public String native_btn_color;

    /**
     * Interval from followtask_interval; zero or negative becomes 259200, which is three days in
     * seconds.
     */
    public int followtaskInterval;

    //for task
    public final HashMap<String, Integer> taskCountMap = new HashMap<String, Integer>();
    /**
     * Key-to-number maps from followtask_count and followtask_time; they are cleared and refilled
     * on each initFromJson that has a followtask object.
     */
    public final HashMap<String, Integer> taskTimeMap = new HashMap<String, Integer>();

    private AdConfig() {

    }

    /**
     * Builds one list per key of the showstyle object; if any key's value is not an array the
     * whole result is null, so getConditionStyleByName then returns null for every name.
     */
    private HashMap<String, ArrayList<ConditionStyle>> parseConditionStyles(JSONObject styleJson) {
        String language = Constant.language;
        if (styleJson == null) {
            return null;
        }

        HashMap<String, ArrayList<ConditionStyle>> styleMap = new HashMap<>();
        Iterator iterator = styleJson.keys();

        while (iterator.hasNext()) {
            try {
                String keyStr = iterator.next().toString();
                JSONArray jsonArray = styleJson.optJSONArray(keyStr);
                if (jsonArray == null) {
                    return null;
                }
                int styleLength = jsonArray.length();
                ArrayList<ConditionStyle> list = new ArrayList<>(styleLength);

                for (int j = 0; j < styleLength; j++) {
                    JSONObject styleItem = (JSONObject) jsonArray.get(j);
                    ConditionStyle style = new ConditionStyle();
                    style.expression = styleItem.optString("condition");
                    // A style without "priority" gets 1, which still beats the initial -1 used
                    // during selection.
                    style.priority = styleItem.optInt("priority", 1);
                    style.weight = styleItem.optString("weight");
                    style.closepos = styleItem.optInt("closepos");
                    style.closedelay = styleItem.optInt("closedelay");

                    // Localized title first, e.g. with language "de" the key "title_de"; otherwise
                    // the plain "title".
                    if (styleItem.has("title_" + language)) {
                        style.title = styleItem.optString("title_" + language);
                    } else {
                        style.title = styleItem.optString("title");
                    }
                    style.showdecorate = styleItem.optString("showdecorate");
                    list.add(style);
                }
                styleMap.put(keyStr, list);

            } catch (JSONException e) {
                DLog.e(e);
            }
        }
        return styleMap;
    }

    /**
     * Fetches the template zip asynchronously, overwrites template.zip under templatePath and
     * unzips it into upZipTemplatePath; failures are only logged, and a later initFromJson retries
     * whenever the unzipped folder still does not exist.
     */
    private static void downloadTemplate() {
        HttpClient.get(new Request(Constant.getUrlTemplate(Constant.currentDomain, AdConfig.getInstance().templateResourcePath)),
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException throwable) {
                        DLog.e("download template error", throwable);
                    }

                    @Override
                    public void onResponse(Response response) {
                        FileOutputStream fos = null;
                        try {
                            File savePath = new File(SelfConstant.templatePath);
                            savePath.mkdirs();
                            final File zipFile = new File(savePath, "template.zip");
                            if (zipFile.exists()) {
                                zipFile.delete();
                            }
                            fos = new FileOutputStream(zipFile);
                            fos.write(response.responseContent);
                            fos.flush();

                            FileUtils.unzipFiles(zipFile, SelfConstant.upZipTemplatePath);
                        } catch (Exception e) {
                            DLog.e("download template error", e);
                        } finally {
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * Splits "k:v" pairs on commas and each pair at its first colon, e.g. "a:3,b:5,c,x:" gives
     * {a=3, b=5}; pairs without a colon or with an empty key or value are dropped, and "k:1:2"
     * keeps the value "1:2".
     */
    private static HashMap<String, String> parseKeyValuePairs(String content) {
        String tempArr[] = content.split(",");
        HashMap<String, String> pairs = new HashMap<>();

        for (String s : tempArr) {
            int index = s.indexOf(":");
            if (index == -1) {
                continue;
            }
            String key = s.substring(0, index);
            String value = s.substring(index + 1);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                pairs.put(key, value);
            }
        }

        return pairs;
    }

    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Does nothing when no config is cached; otherwise the first exception ends the run, and
     * whatever was assigned before it stays in place.
     */
    public static void initFromJson() {
        String cfg = AppStart.cache.getString("last_app_cfg");
        if (TextUtils.isEmpty(cfg)) {
            return;
        }

        try {
            AdConfig instance = AdConfig.getInstance();
            Campaign.initFromJson();

            JSONObject appCfgJson = new JSONObject(cfg);

            if (appCfgJson.has("push")) {
                JSONObject pushJson = appCfgJson.optJSONObject("push");
                JSONArray camArr = pushJson.optJSONArray("campaign");
                Campaign.initPushSelfData(camArr);
            }

            Campaign.initSelfNativeData(appCfgJson.optJSONArray("campaign"));

            JSONObject appJsonObj = appCfgJson.optJSONObject("app");
            if (appJsonObj != null) {
                HashMap<String, String> map = new HashMap<String, String>();

                // appParams is replaced wholesale, and each value is also written to
                // AppStart.cache under the same key.
                Iterator<String> keys = appJsonObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    key = key.trim();
                    map.put(key, appJsonObj.optString(key));
                    AppStart.cache.put(key, appJsonObj.optString(key));
                }
                instance.appParams = map;
            }

            JSONObject configJSON = appCfgJson.optJSONObject("adtype_ctrl");
            // A missing adtype_ctrl is treated as empty, so the reads below fall back to defaults,
            // e.g. native_btn_color becomes "" and NativeAdapter keeps its green button.
            if (configJSON == null) {
                configJSON = new JSONObject();
            }

            instance.native_btn_color = configJSON.optString("native_btn_color");

            // banner_style changes only when the key is present; any value above 1 is reset to 0.
            if (configJSON.has("banner_style")) {
                instance.banner_style = configJSON.optInt("banner_style");
                if (instance.banner_style > 1) {
                    instance.banner_style = 0;
                }
            }

            instance.followtaskInterval = configJSON.optInt("followtask_interval");
            if (instance.followtaskInterval <= 0) {
                instance.followtaskInterval = 3 * 24 * 3600;
            }

            JSONObject followtaskJson = configJSON.optJSONObject("followtask");

            if (followtaskJson != null) {
                String followtaskCount = followtaskJson.optString("followtask_count");
                String followtaskTime = followtaskJson.optString("followtask_time");

                HashMap<String, String> countPairs = parseKeyValuePairs(followtaskCount);
                HashMap<String, String> timePairs = parseKeyValuePairs(followtaskTime);

                try {
                    // A value Integer.valueOf cannot parse, such as "1:2", stops filling at that
                    // entry; HashMap iteration order decides which entries were already loaded.
                    instance.taskCountMap.clear();
                    instance.taskTimeMap.clear();

                    for (Map.Entry<String, String> entry : countPairs.entrySet()) {
                        instance.taskCountMap.put(entry.getKey(), Integer.valueOf(entry.getValue()));
                    }

                    for (Map.Entry<String, String> entry : timePairs.entrySet()) {
                        instance.taskTimeMap.put(entry.getKey(), Integer.valueOf(entry.getValue()));
                    }
                } catch (Exception e) {
                    DLog.e("task map parse exception", e);
                }
            }

            OptionPush.getInstance().loadOptPush(configJSON.optString("optpush_cfg"));

            // Replaced on every run; null when "showstyle" is missing or malformed.
            instance.conditionStyles = instance.parseConditionStyles(configJSON.optJSONObject("showstyle"));

            // With templateName "p8" the unzip folder is "<templatePath>template_p8/".
            SelfConstant.templatePath = Constant.publicResourceDir + File.separator + Constant.pubid + File.separator;
            SelfConstant.upZipTemplatePath = SelfConstant.templatePath
                    + "template_" + instance.templateName + File.separator;

            File checkTemplateFiles = new File(SelfConstant.upZipTemplatePath);
            // The only check is whether the folder exists, so a present but incomplete folder is
            // never refreshed.
            if (!checkTemplateFiles.exists()) {
                DLog.d("update template url==>" + instance.templateResourcePath);
                downloadTemplate();
            }

            Push.getInstance().loadPush(appCfgJson.optString("push"));

        } catch (Exception e) {
            DLog.e("json parse exception!", e);
        }
    }

    public String getAppParams(String key) {
        if (appParams != null && appParams.size() > 0) {
            if (appParams.containsKey(key)) {
                return appParams.get(key);
            }
        }
        return "";
    }

    /**
     * Example of the selection below: matching styles [A empty, B p=2, C p=5, D p=5] select A,
     * then B (2 > -1), then C (5 > 2), and D is skipped because 5 <= 5, so C wins and ties go to
     * the earlier style.
     */
    public ConditionStyle getConditionStyleByName(String styleName) {
        if (conditionStyles != null) {
            if (conditionStyles.containsKey(styleName)) {
                ArrayList<ConditionStyle> styles = conditionStyles.get(styleName);
                ArrayList<ConditionStyle> canDisplay = new ArrayList<>();

                for (ConditionStyle style : styles) {
                    // Each style's expression is evaluated through ConditionUtils.app; only styles
                    // for which it returns true take part in the selection.
                    boolean match = ConditionUtils.app(style.expression, null, null, null);
                    if (match) {
                        canDisplay.add(style);
                    }
                }

                int selected = -1;
                int priority = -1;

                // A style without condition is only taken if nothing was chosen yet;
                // styles with a condition win by highest priority.
                for (int i = 0; i < canDisplay.size(); i++) {
                    boolean expressionIsEmpty = TextUtils.isEmpty(canDisplay.get(i).expression);
                    if (expressionIsEmpty) {
                        if (selected != -1) {
                            continue;
                        }
                    } else {
                        if (canDisplay.get(i).priority <= priority) {
                            continue;
                        }
                        priority = canDisplay.get(i).priority;
                    }
                    selected = i;
                }

                // Returns null when no style for the name passed its condition.
                if (canDisplay.size() > 0 && selected >= 0 && selected < canDisplay.size()) {
                    return canDisplay.get(selected);
                }
            }
        }

        return null;
    }
}
