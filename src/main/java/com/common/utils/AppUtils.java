/*
 * Reads the app's own manifest meta-data and package info through PackageManager, and checks
 * whether another package is installed. The private getMetaData and getPackageInfo helpers log a
 * failed lookup and return null. Each public getter turns that null into a default (false, 0 or an
 * empty string), so a missing package or key never reaches callers as an exception.
 */
package com.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tellelor.sdk.nads.AdManager;

public class AppUtils {
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            DLog.e(e);
        }
        return null;
    }

    public static String getMetaDataInApp(Context context, String key) {
        return AdManager.getAppMetaData(context, key);
    }

    public static boolean getMetaDataBoolean(Context context, String key) {
        Bundle b = TextUtils.isEmpty(key) ? null : getMetaData(context);
        // Bundle.getBoolean gives false for a value stored as the string "true", so the raw value
        // is also compared as text; a missing key becomes "null", which counts as false.
        return b != null && (b.getBoolean(key, false) || "true".equals(String.valueOf(b.get(key))));
    }

    public static int getMetaDataByInt(Context context, String key) {
        Bundle b = TextUtils.isEmpty(key) ? null : getMetaData(context);
        // Only an Integer value comes back; a missing key or a value of another type gives 0.
        return b == null ? 0 : b.getInt(key, 0);
    }

    /** a debug switch in the meta-data: honoured only while the SDK logs in debug */
    public static boolean getMetaDataInDeubg(Context context, String key) {
        // DLog.isDebug() is checked first, so with debug logging off the meta-data is never read
        // and the result is false.
        return DLog.isDebug() && getMetaDataBoolean(context, key);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e(e);
        }
        return null;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here stands for a package lookup that failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static boolean isInstallPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only the lookup's outcome matters: success means installed, NameNotFoundException
            // means not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
