/*
 * Static helpers for an Android app: they turn the default locale into language and country codes,
 * inspect the running UI (main thread, orientation, status bar, full-screen flag, WebView
 * cleanup), and tell whether a package is in the foreground, choosing the process query by API
 * level. decode reverses a two-step encoding by running the XOR routine encrypt with the key and
 * then Base64-decoding the result. Several helpers catch their own exceptions and fall back to a
 * default such as false, 0, "" or true instead of throwing.
 */
package com.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;

import com.common.utils.process.AndroidAppProcess;
import com.common.utils.process.ProcessManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class LocalUtils {
    /**
     * Returns the lowercased, trimmed language, "en" when it is empty, and "tw" for Chinese
     * outside mainland China: zh_CN gives "zh", while zh_TW, zh_HK or a bare zh with no country
     * all give "tw".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage().toLowerCase();
        lang = lang.trim();
        if (TextUtils.isEmpty(lang))
            lang = "en";
        if ("zh".equals(lang) && !"CN".equals(locale.getCountry())) {
            lang = "tw";
        }
        return lang;
    }

    /**
     * Lowercases the default locale's country, so "US" becomes "us"; the result is empty when the
     * locale has no country.
     */
    public static String getCtyByLocale() {
        return Locale.getDefault().getCountry().toLowerCase();
    }


    /**
     * Null-safe; the true argument makes clearCache delete disk files as well as the in-memory
     * cache.
     */
    public static void clearWebView(WebView wb) {
        if (wb == null) {
            return;
        }
        wb.removeAllViews();
        wb.clearCache(true);
        wb.clearHistory();
    }


    /**
     * A background thread without a Looper gets null from myLooper, so it also yields false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * "-1" acts as a no-value marker and yields null. Otherwise the XOR step runs first, since XOR
     * undoes itself, and its Base64 output is decoded into a String with the platform default
     * charset.
     */
    public static String decode(String code, String key) {
        if ("-1".equals(code)) {
            return null;
        }
        String source = encrypt(code, key);
        byte[] data = Base64.decode(source, Base64.DEFAULT);
        return new String(data);
    }

    /**
     * For ASCII input each byte is XORed with the key bytes in turn, wrapping to the key's start:
     * with a two-byte key, bytes 0, 2, 4 use key byte 0 and bytes 1, 3, 5 use key byte 1.
     */
    public static String encrypt(String soure, String key) {
        byte[] str = soure.getBytes();
        byte[] pwd = key.getBytes();
        int pi = 0;
        for (int i = 0; i < soure.length(); i++) {
            str[i] ^= pwd[pi++];
            if (pi == pwd.length) {
                pi = 0;
            }
        }
        return new String(str);
    }

    /**
     * 检测字符串是否为null 如果为null 转为空值
     */
    public static String checkNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * 系统语言
     */
    public static String getSystemLang() {
        // Unlike getLanguage, no "en" default or "tw" mapping is applied; any exception leaves the
        // result as "".
        String lang = "";
        try {
            Locale locale = Locale.getDefault();
            lang = locale.getLanguage().toLowerCase();
            lang = lang.trim();
            if (lang.equals("")) {
                String country = DeviceUtils.getCountry().toLowerCase();
                if (!TextUtils.isEmpty(country)) {
                    if (country.equals("") || country.equals("") || country.equals("")) {
                        lang = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(lang) ? lang : "";
    }

    /**
     * A null object gives null, not an empty list; keys follow JSONObject.keys() order, and
     * trimToSize only drops spare capacity.
     */
    public static ArrayList<String> getJsonKeyList(JSONObject json) {
        if (json == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        @SuppressWarnings("unchecked")
        Iterator<String> its = json.keys();
        while (its.hasNext()) {
            String key = its.next();
            list.add(key);
        }
        list.trimToSize();
        return list;
    }

    public static void setWindowFullScreen(Activity activity) {
        try {
            activity.getWindow().setFlags(
                    LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStateHeight(Activity activity) {
        // Uses the top of the decor view's visible display frame as the status bar height; a null
        // activity or window gives 0.
        Rect frame = new Rect();
        int statusBarHeight = 0;
        try {
            activity.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * A null context and every orientation except landscape, undefined included, count as
     * portrait.
     */
    public static boolean isPortrait(Context context) {
        if (context == null) {
            return true;
        }
        try {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                return false;
        } catch (NullPointerException e) {
            DLog.e("ContentValues isPortrait NullPointerException:" + e.getMessage());
        }
        return true;
    }

    public static final Random RANDOM = new Random();

    /**
     * Zero means unbounded, so any int, negatives included, may come back; a bound of 6 gives 0 to
     * 5, and a negative bound makes Random throw IllegalArgumentException.
     */
    public static int getRandomNumber(int rangInt) {
        if (rangInt == 0)
            return RANDOM.nextInt();
        else
            return RANDOM.nextInt(rangInt);
    }

    /**
     * From API 21 it searches the foreground apps listed by ProcessManager; below that it asks
     * ActivityManager for process importance.
     */
    public static boolean isAppOnForeground(Context context, String packageName) {
        boolean res;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            res = getLinuxCoreInfo(context, packageName);
        } else {
            res = isOpen(context, packageName);
        }
        return res;
    }

    /**
     * 判断程序是否在前台运行
     *
     * @param pkgName      程序的包名
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean getLinuxCoreInfo(Context context, String pkgName) {
        // A null or empty list, or any exception, gives false.
        boolean result = false;
        List<AndroidAppProcess> processes;
        try {
            processes = ProcessManager.getRunningForegroundApps(context);
            if (processes == null || processes.size() <= 0)
                return false;
            for (AndroidAppProcess process : processes) {
                if (process == null) continue;
                if (process.getPackageName().equals(pkgName)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 判断进程是否在前台运行
     *
     * @param processName 进程名
     */
    private static boolean isOpen(Context context, String processName) {
        // Only IMPORTANCE_FOREGROUND counts, so a visible or service process with that name still
        // gives false. A null process list or process name throws inside the try and ends with
        // false.
        if (processName.equals("") || context == null) {
            return false;
        }
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return false;
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        try {
            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(processName)) {
                    if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isRunning = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRunning;
    }

    /**
     * Null, empty or unparsable text gives 0, so a result of 0 cannot tell a literal "0" from bad
     * input.
     */
    public static long parseLong(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            DLog.e("NumberFormatException,parseLong：" + value);
        }
        return 0;

    }

}
