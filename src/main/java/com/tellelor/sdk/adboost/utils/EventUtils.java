/*
 * Sends analytics events to DataAgent: event() reports self-ad actions tagged with ad details,
 * eventPush() reports a push event by its numeric type, and exit() hands the context to
 * DataAgent.onExit.
 */
package com.tellelor.sdk.adboost.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.data.DataAgent;
import com.tellelor.sdk.data.utils.YiException;
import com.tellelor.sdk.plugin.Constant;

import java.util.concurrent.ConcurrentHashMap;

public class EventUtils {

    public static final String CLOSE = "close";
    public static final String CLICK = "click";
    public static final String SHOW = "show";
    public static final String INSTALL = "install";

    public static void event(String event, String location, String eventtype, SelfAdData data) {
        // Extra information
        String pkgname = "";
        String ad_pubid = "";
        String res = "";
        // When data is null, the package, publisher id and res are all sent as empty strings.
        if (data != null) {
            pkgname = data.pkgname;
            ad_pubid = data.ad_pubid;
            res = data.res;
        }
        // A null or empty ad publisher id falls back to Constant.pubid, and every self-ad event is
        // tagged "fineadboost".
        DataAgent.trackSelfEvent(event, res, eventtype, location, pkgname, TextUtils.isEmpty(ad_pubid) ? Constant.pubid : ad_pubid, "fineadboost");
    }

    /**
     * push 统计
     */
    public static void eventPush(int etype) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>(1);
        params.put("etype", String.valueOf(etype));
        // Exceptions from tracking are printed and swallowed rather than passed to the caller.
        try {
            DataAgent.trackEvent("app_msg_push", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void exit(Context context) {
        DataAgent.onExit(context);
    }
}
