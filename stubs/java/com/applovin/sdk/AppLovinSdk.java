/* Stand-in for the AppLovin SDK's AppLovinSdk: one instance per app, keyed by the manifest meta-data "applovin.sdk.key" (looked up again while missing); without a key its ad service fails every load. Not the vendor's code. */
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppLovinSdk {
    public static final String VERSION = "9.10.2";

    private static AppLovinSdk instance;

    final String sdkKey;
    private final AppLovinAdService adService;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
        this.adService = new AppLovinAdService(this);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null || instance.sdkKey == null) {
            String key = null;
            try {
                Context app = context.getApplicationContext();
                Bundle meta = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
                key = meta == null ? null : meta.getString("applovin.sdk.key");
            } catch (PackageManager.NameNotFoundException e) {
                // no key
            }
            if (instance == null || key != null) {
                instance = new AppLovinSdk(key);
            }
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
