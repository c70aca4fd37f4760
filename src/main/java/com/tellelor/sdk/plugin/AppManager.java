package com.tellelor.sdk.plugin;

import android.content.Context;

import com.common.utils.AppUtils;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** a test device (meta-data TEST_DEVICE) while the SDK logs in debug: the back end then answers its test data */
    public boolean isTestDeviceDebugModle(Context context) {
        // Any false answer means the back end sends its normal data, not test data.
        return AppUtils.getMetaDataInDeubg(context, "TEST_DEVICE");
    }
}
