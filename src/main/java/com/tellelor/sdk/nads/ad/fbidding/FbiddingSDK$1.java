/*
 * Handles the Audience Network init result: on failure it initializes Audience Network and the
 * bidding kit again from AppStart's app, then logs the result in debug builds.
 */
package com.tellelor.sdk.nads.ad.fbidding;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DLog;

final class FbiddingSDK$1 implements AudienceNetworkAds.InitListener {
    FbiddingSDK$1() {
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        // The retry passes no listener, so a second failure does not call back here.
        if (!initResult.isSuccess()) {
            AudienceNetworkAds.initialize(AppStart.mApp);
            BiddingKit.init(AppStart.mApp.getApplicationContext());
        }

        if (DLog.isDebug()) {
            DLog.d("FacebookSDK onInitialized initResult: " + initResult.getMessage());
        }
    }
}
