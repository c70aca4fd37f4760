package com.adjust.sdk;

import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK, written for this project from its callers; not Adjust's code.
 * Starts with a twelve-character app token; the device's Adjust id is worked out from the app token and the device;
 * with no referrer here every install is organic. Events and sessions are written to the log.
 */
public class Adjust {
    private static AdjustConfig config;
    private static String adid;
    private static AdjustAttribution attribution;

    public static void onCreate(AdjustConfig adjustConfig) {
        if (adjustConfig.appToken == null || adjustConfig.appToken.length() != 12) {
            Log.e("Adjust", "Malformed App Token '" + adjustConfig.appToken + "'");
            return;
        }
        config = adjustConfig;
        String device = Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        adid = UUID.nameUUIDFromBytes((config.appToken + device).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        attribution = new AdjustAttribution();
        attribution.network = "Organic";
        Log.i("Adjust", "started in " + config.environment + ", adid " + adid);
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static String getAdid() {
        return adid;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) {
            Log.i("Adjust", "event " + event.eventToken);
        }
    }

    public static void onResume() {
        if (config != null) {
            Log.v("Adjust", "session resumed");
        }
    }

    public static void onPause() {
        if (config != null) {
            Log.v("Adjust", "session paused");
        }
    }
}
