/*
 * Gathers device facts for the SDK. Network state comes from ConnectivityManager and screen size,
 * density and orientation from the context's resources. Model, OS release and locale country come
 * from the platform. getActiveNetwork serves both network checks and turns any lookup failure into
 * null, which each caller reads as offline.
 */
package com.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tellelor.sdk.nads.AdManager;

import java.util.Locale;

public class DeviceUtils {
    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            DLog.e(e);
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as no network rather than throwing.
        NetworkInfo info = context == null ? null : getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", or "none" when offline */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isPad(Context context) {
        return AdManager.isPad(context);
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return getMetrics(context).density;
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int getWidthPixels(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getHeightPixels(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static String getHeightAndWidth(Context context) {
        // Height comes first: a 1080x1920 portrait screen gives "1920*1080".
        return getHeightPixels(context) + "*" + getWidthPixels(context);
    }

    public static int getOrientation(Context context) {
        // Returns a Configuration orientation constant, 1 for portrait and 2 for landscape.
        return context.getResources().getConfiguration().orientation;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCountry() {
        String country = Locale.getDefault().getCountry();
        return country == null ? "" : country;
    }
}
