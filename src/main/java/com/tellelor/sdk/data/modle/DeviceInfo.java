package com.tellelor.sdk.data.modle;

import android.content.Context;

import com.common.utils.DeviceUtils;
import com.common.utils.LocalUtils;
import com.zenratra.ads.Utils;

import java.util.TimeZone;

/** The device's fields of every log. Made off the main thread: the advertising id may block. */
public class DeviceInfo {
    public String reg;
    public String gid;
    public String lang;
    public String osv;
    public String tzone;
    public String model;
    public String tid;
    public String user_agent;
    public String resolution;

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
        gid = Utils.getPlayAdId(context);
        osv = DeviceUtils.getBuildVersion();
        model = DeviceUtils.getPhoneModel();
        tid = DeviceUtils.isPad(context) ? "pad" : "phone";
        user_agent = System.getProperty("http.agent");
        update();
    }

    /** the fields the user may change while the app runs */
    public void update() {
        reg = DeviceUtils.getCountry();
        lang = LocalUtils.getLanguage();
        tzone = TimeZone.getDefault().getID();
        resolution = DeviceUtils.getWidthPixels(context) + "x" + DeviceUtils.getHeightPixels(context);
    }
}
