/* Stand-in for the InMobi SDK's InMobiSdk: start-up with an account id (and GDPR consent), answered on the main looper; an empty or blank account id fails. Not the vendor's code. */
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class InMobiSdk {
    private InMobiSdk() {
    }

    public static String getVersion() {
        return "9.0.1";
    }

    public static void init(Context context, String accountId, JSONObject consent,
                            final SdkInitializationListener listener) {
        final Error error = context == null ? new Error("Context is null")
                : accountId == null || accountId.trim().isEmpty() ? new Error("Account id is empty")
                : accountId.matches(".*\\s.*") ? new Error("Account id is malformed: '" + accountId + "'") : null;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(error));
        }
    }
}
