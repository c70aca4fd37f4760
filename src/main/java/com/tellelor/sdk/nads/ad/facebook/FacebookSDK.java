/*
 * Initializes the Facebook Audience Network SDK against the application held in AppStart, logs the
 * init result when debugging, and sends any exception to the log instead of letting it propagate.
 */
package com.tellelor.sdk.nads.ad.facebook;

import com.common.utils.DLog;
import com.facebook.ads.AudienceNetworkAds;
import com.tellelor.sdk.plugin.AppStart;

public class FacebookSDK {

    public static void initAd() {
        try {

            // Returns early if the SDK already reports itself initialized, so calling this again
            // is harmless.
            if (AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                DLog.d("FacebookSDK","initAd",null,"facebook Has been loaded!");
                return;
            }
                AudienceNetworkAds
                        .buildInitSettings(AppStart.mApp)
                        .withInitListener(new AudienceNetworkAds.InitListener() {
                            @Override
                            public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                                // The result message is only built and logged when debug logging
                                // is enabled.
                                if (DLog.isDebug()) {
                                    DLog.d("FacebookSDK onInitialized initResult: " + initResult.getMessage());
                                }
                            }
                        })
                        .initialize();
            AudienceNetworkAds.initialize(AppStart.mApp);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
