/* Stand-in for the AppLovin SDK's AppLovinAdService: loads the next ad when asked and answers on the main looper; fails with NO_SDK_KEY when the SDK has no key. Not the vendor's code. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AppLovinAdService {
    public static final int NO_SDK_KEY = -300;

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final boolean ok = !TextUtils.isEmpty(sdk.sdkKey) && size != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                listener.adReceived(new AppLovinAd() {
                });
            } else {
                listener.failedToReceiveAd(NO_SDK_KEY);
            }
        });
    }
}
