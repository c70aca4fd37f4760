/*
 * Keeps the app's usage timers in the disk cache: total used time, foreground active time since
 * the last reset, install time, last pause time and the start date of the current active period.
 * ForeBackgroundManager drives it from lifecycle callbacks. On pause it adds the time since
 * resumedAt to the stored totals and stamps the pause time. On resume, checkSession decides
 * whether the active time is reported and cleared. Reads go straight through
 * CacheManager.getCache, but every write is handed to CacheManager.saveAsync, and nearly every
 * failure is swallowed and turned into 0, an empty default or false.
 */
package com.tellelor.sdk.data.utils;

import com.common.utils.DLog;
import com.tellelor.sdk.data.DataAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppInstallHelper {

    /**
     * A true result only means the save was handed to saveAsync without throwing, not that the
     * value has reached the disk.
     */
    static boolean saveAppUsedTime() {
        long appUsedTime = getAppUseTime();
        try {
            CacheManager.saveAsync("YiFans_AppUsedTime", appUsedTime);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private static long getCachedInstallTime() {
        long installTime = 0;
        try {
            // The cast unboxes the stored Long. A missing key or an uninitialised cache gives
            // null, which throws here and leaves the result at 0.
            installTime = (long) CacheManager.getCache("YiFans_AppInstallTime");
        } catch (Exception e) {
        }

        return installTime;
    }

    /**
     * 计算有效使用时长
     */
    public static long calcAppActiveTime() {
        long ret = 0;
        try {
            // resumedAt is in milliseconds, so the elapsed time is cut to whole seconds and added
            // to the stored seconds; for example, 90,500 ms since resume plus 120 stored gives 90
            // + 120 = 210.
            long useTime = (System.currentTimeMillis() - ForeBackgroundManager.getInstance().resumedAt) / 1000;
            long activeTime = getAppActiveTime();
            ret = useTime + activeTime;
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * 【累计使用时长 有效使用时长 首次安装上报】 新的session检测
     *
     * @return ：是否为新的session，需要上传时长事件。
     */
    public static boolean checkSession() {
        try {
            // With no active date stored, as on a first run, a fresh active period is started
            // before the pause check.
            Object activeDate = CacheManager.getCache("YiFans_AppActiveDate");
            if (activeDate == null) {
                clearActiveTime();
            }

            Object pauseTime = CacheManager.getCache("YiFans_AppPauseTime");
            if (pauseTime != null) {
                long interval = System.currentTimeMillis() - (long) pauseTime;
                // sessionLimit is taken as seconds and the interval is in milliseconds; with a
                // limit of 30 and a pause 45,000 ms ago, 45,000 > 30,000 makes this a new session.
                if (interval > DataAgent.sessionLimit * 1000L) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void clearActiveTime() {
        try {
            CacheManager.saveAsync("YiFans_AppPauseTime", 0);
            CacheManager.saveAsync("YiFans_AppActiveTime", 0);
            // The start of the new active period is recorded to the millisecond. The English
            // locale keeps the digits in the same form on every device locale, and this string is
            // what trackActiveTimeEvent later receives.
            CacheManager.saveAsync("YiFans_AppActiveDate",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date()));

        } catch (Exception ignored) {
        }
    }

    public static String getAppActiveDate() {
        String ret = "";
        try {
            ret = (String) CacheManager.getCache("YiFans_AppActiveDate");
        } catch (Exception e) {
        }
        return ret;
    }

    public static long getAppActiveTime() {
        long ret = 0;
        try {
            ret = (long) CacheManager.getCache("YiFans_AppActiveTime");
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取安装时间的时间差
     */
    public static long getAppInstallTime() {
        long installAt = getCachedInstallTime();

        // An install time of 0 means none is stored yet, which setAppInstallTimeAt treats as a
        // first install.
        if (installAt == 0) {
            return 0;
        } else {
            // The install time is stored in epoch seconds; with now at 5,000,000 ms and an install
            // at 4,400 s, the result is 600 seconds since install.
            return System.currentTimeMillis() / 1000 - installAt;
        }
    }

    public static long getAppPauseTime() {
        long ret = 0;
        try {
            ret = (long) CacheManager.getCache("YiFans_AppPauseTime");
        } catch (Exception e) {
        }
        return ret;
    }

    public static long getAppUseTime() {
        long ret = 0;
        try {
            // The extra 300 ms rounds the elapsed time up once its fraction reaches 700 ms; for
            // example, 2,750 ms becomes 3,050 / 1000 = 3 seconds instead of 2.
            long useTime = (System.currentTimeMillis() - ForeBackgroundManager.getInstance().resumedAt + 300) / 1000;
            Object cache = CacheManager.getCache("YiFans_AppUsedTime");
            if (cache == null) {
                ret = useTime;
            } else {
                ret = (long) cache + useTime;
            }
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Runs on every pause, so the stored active time grows by each foreground stretch until
     * clearActiveTime resets it.
     */
    public static void setActiveTime() {
        long ret = calcAppActiveTime();
        try {
            CacheManager.saveAsync("YiFans_AppActiveTime", ret);
            if (DLog.isDebug()) {
                DLog.d("Statistics setActiveTime => active_time: " + ret);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 首次安装
     *
     * @return 成功赋值才为true
     */
    public static boolean setAppInstallTimeAt() {

        // Checks whether an install time is stored, and only then schedules the current epoch
        // seconds. It runs on every activity creation, so after the first write it returns false.
        if (getAppInstallTime() == 0) {
            try {
                CacheManager.saveAsync("YiFans_AppInstallTime", System.currentTimeMillis() / 1000);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static void setAppPauseTime() {
        try {
            // Stored in milliseconds; checkSession measures the gap from this value at the next
            // resume.
            CacheManager.saveAsync("YiFans_AppPauseTime", System.currentTimeMillis());
        } catch (Exception e) {
        }
    }
}
