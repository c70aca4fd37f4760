package com.tellelor.sdk.plugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The SDK's settings, set by AppStart at start and by BaseAgent from the back end's app config. */
public final class Constant {
    public static String appkey = "";
    public static String cty = "";
    public static String language = "en";
    public static String currentDomain = "";
    public static String publicResourceDir = "";
    public static String pubid = "";
    public static String pub_account = "";
    public static String icon = "";
    public static String fineadboost_id = "";
    public static String from = "";

    public static Map<String, MarketInfo> marketInfos = new HashMap<String, MarketInfo>();
    public static Collection<String> INSTALL_PACKAGE_NAMES = new HashSet<String>();
    public static Map<String, String> channelMap = new HashMap<String, String>();

    /** seconds between refreshes of the app config for push */
    public static long pushUpdateTime = 0;
    public static boolean isLoadComplete = false;
    /** ms */
    public static long appStartTime = 0;
    /** ms */
    public static long firstStartTime = 0;

    public static boolean isShowAgePolicy = false;
    public static boolean agreePolicy = false;
    public static boolean confirm_gdpr = false;
    /** the user's age, -1 while unknown */
    public static int agreeChildren = -1;
    public static int gameLevel = 0;

    public static String getUrlResource(String domain, String path) {
        return "https://" + domain + (path.startsWith("/") ? "" : "/") + path;
    }

    public static String getUrlTemplate(String domain, String path) {
        return getUrlResource(domain, path);
    }

    /** the hour, so that caches between the app and the back end turn over hourly */
    public static String getUrlTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 3600000L);
    }
}
