/*
 * Collects per-app log fields once, at construction: the package, label, version name and code,
 * and the device's Android ID. It then takes the key, publisher account and pubid from Constant
 * through updateRemote.
 */
package com.tellelor.sdk.data.modle;

import android.content.Context;
import android.provider.Settings;

import com.common.utils.AppUtils;
import com.tellelor.sdk.plugin.Constant;

/** The app's fields of every log. */
public class ApkInfo {
    public String app_name;
    public String app_pkg;
    public String appkey;
    public String appv;
    public String ver;
    public String sdkv = "5";
    public String pid;
    public String pubid;
    public String uid;

    public ApkInfo(Context context) {
        app_pkg = context.getPackageName();
        // loadLabel returns a CharSequence, which String.valueOf turns into text.
        app_name = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        appv = AppUtils.getVersionName(context);
        // The version code is an int and is kept as its decimal text, e.g. 42 becomes "42".
        ver = String.valueOf(AppUtils.getVersionCode(context));
        uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        updateRemote();
    }

    /** the fields the back end's app config may change */
    public void updateRemote() {
        appkey = Constant.appkey;
        pid = Constant.pub_account;
        pubid = Constant.pubid;
    }
}
