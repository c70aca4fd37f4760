/* Stand-in for Smaato's SmaatoSdk facade (also AdPlatform's probe class): init with a publisher id, the user's age,
   and the SDK version the project checks for (21.0.0). Loads and prebids fail until init has a publisher id.
   Not the vendor's code. */
package com.smaato.sdk.core;

import android.app.Application;

public final class SmaatoSdk {
    private static String publisherId;
    private static Integer age;

    private SmaatoSdk() {
    }

    public static void init(Application application, Config cfg, String publisher) {
        publisherId = publisher;
    }

    public static boolean isInitialized() {
        return publisherId != null && !publisherId.isEmpty();
    }

    public static void setAge(Integer years) {
        age = years;
    }

    public static String getVersion() {
        return "21.0.0";
    }
}
