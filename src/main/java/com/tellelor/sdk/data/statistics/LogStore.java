/*
 * String keys passed as the first argument to LogHub.trackEvent, as AppLauncherHelper does with
 * APPSTART on launch.
 */
package com.tellelor.sdk.data.statistics;

public class LogStore {
    public static final String APPSTART = "app_launch";//App启动事件
    public static final String ACTIVE_TIME = "active_time";//活跃时间
    public static final String AD_EFFECT = "ad_effect_analyze";//广告效果点
    public static final String SELF = "adb_info";//自定义广告位效果
    public static final String GOOGLE = "google_source";
}
