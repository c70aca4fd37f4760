/*
 * Static helpers used during init and asset handling: manifest meta-data, version code, locale,
 * the advertising ID fetched through reflection, the resource directory and whether an asset's
 * file exists. initDir must run before check or any path built on Constants.publicResourceDir;
 * initConfig calls it first.
 */
package com.zenratra.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.utils.CacheUtils;
import com.common.utils.FileUtils;

import java.io.File;
import java.util.Locale;

public class Utils {

    /**
     * Leaves the exists flag as it is for inactive or failed assets.
     */
    public static void check(Assets ass) {
        if (ass.isStauts() == false || ass.isError()) return;
        File file = new File(Constants.publicResourceDir + ass.getFilePath());
        ass.setExists(file.exists());
    }

    /**
     * Prefers a country cached under geo_cty and falls back to the default locale's country in
     * lower case.
     */
    public static String getCty(Context context) {
        String cty = CacheUtils.get(context).getString("geo_cty");
        if (TextUtils.isEmpty(cty)) {
            Locale local = Locale.getDefault();
            cty = local.getCountry().toLowerCase();
        }
        return cty;
    }

    /**
     * An empty language becomes en, and Chinese with a country other than CN becomes tw; for
     * example zh with HK gives tw.
     */
    public static String getLanguage() {
        String language = "en";
        Locale local = Locale.getDefault();
        language = local.getLanguage().toLowerCase().trim();
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        if ("zh".equals(language) && !"CN".equals(local.getCountry())) {
            language = "tw";
        }
        return language;
    }

    public static String getMetaDataInApp(Context context, String key) {
        String app_id = null;
        try {
            if (!TextUtils.isEmpty(key)) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null) {
                    Bundle b = info.metaData;
                    if (b != null) {
                        app_id = b.getString(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app_id;
    }

    /**
     * Calls the Play services advertising ID API through reflection, so that class is needed only
     * at run time. Any failure, including an absent class, returns null, and HttpUtils.send then
     * leaves adid out.
     */
    public static String getPlayAdId(Context context) {
        try {
            Class<?>[] paramTypes = {Context.class};
            Object[] params = {context};
            Object info = Reflection.invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient", "getAdvertisingIdInfo", paramTypes, params);
            Object id = Reflection.invokeInstanceMethod(info, "getId", null);
            return (String) id;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The path ends with a separator because callers append asset paths directly to it.
     */
    public static void initDir(Context context) {
        Constants.publicResourceDir = FileUtils.getDiskCachePath(context) + File.separator + Constants.resourceUrl + File.separator;
        FileUtils.makeDirs(Constants.publicResourceDir);
    }
}
