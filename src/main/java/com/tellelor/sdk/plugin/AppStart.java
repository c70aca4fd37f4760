/*
 * Fills the SDK's shared static state once, when the application starts. It opens the cache that
 * the rest of the SDK reads through the cache field. It then sets Constant from the manifest's
 * APP_KEY, the locale, the stored answers and the installed packages, and reapplies the last
 * stored app config through BaseAgent. init has to run before any code that uses cache.
 */
package com.tellelor.sdk.plugin;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.common.utils.AppUtils;
import com.common.utils.CacheUtils;
import com.common.utils.DLog;
import com.common.utils.FileUtils;
import com.common.utils.LocalUtils;

import java.io.File;

/** Sets the SDK up when the application starts: the store, the settings in Constant, the last app config. */
public class AppStart {
    public static Application mApp;

    public static CacheUtils cache;

    private static final AppStart INSTANCE = new AppStart();

    public static AppStart getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        mApp = app;
        cache = CacheUtils.get(app);
        String appkey = AppUtils.getMetaDataInApp(app, "APP_KEY");
        Constant.appkey = appkey == null ? "" : appkey;
        Constant.language = LocalUtils.getLanguage();
        Constant.cty = BaseAgent.getGeo();
        Constant.publicResourceDir = FileUtils.getDiskCachePath(app) + File.separator + "tellelor" + File.separator;
        FileUtils.makeDirs(Constant.publicResourceDir);
        Constant.appStartTime = System.currentTimeMillis();
        Constant.firstStartTime = cache.getLong("first_start_time");
        // -1 is taken to mean that no first start is stored yet, so the first run records its own
        // start time and later runs, and isDelay, measure from it.
        if (Constant.firstStartTime == -1) {
            Constant.firstStartTime = Constant.appStartTime;
            cache.putLong("first_start_time", Constant.firstStartTime);
        }
        Constant.INSTALL_PACKAGE_NAMES.clear();
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
            Constant.INSTALL_PACKAGE_NAMES.add(info.packageName);
        }
        Constant.agreeChildren = cache.getInt("user_age");
        // policy_result is 1 after agreeing, 0 after disagreeing and -1 while unanswered, so any
        // value other than -1 means answered.
        Constant.agreePolicy = cache.getInt("policy_result") != -1;
        Constant.confirm_gdpr = cache.getInt("policy_result") == 1;
        BaseAgent.applyInfo(cache.getString("last_app_info"));
        DLog.fc("AppStart init appkey=" + Constant.appkey + " cty=" + Constant.cty);
    }

    /**
     * true while the app is in its first "delay_time" seconds since its first start (an app param of the config):
     * no ads are shown then.
     */
    public boolean isDelay() {
        long delay = cache == null ? 0 : LocalUtils.parseLong(cache.getString("delay_time"));
        // Example: delay_time 60 with the first start 30 000 ms ago gives 30 000 < 60 000, so
        // true.
        return delay > 0 && System.currentTimeMillis() - Constant.firstStartTime < delay * 1000;
    }
}
