/* Stand-in for the AppLovin SDK's AppLovinAdLoadListener. Not the vendor's code. */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
