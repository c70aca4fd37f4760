/* Stand-in for the AppLovin SDK's AppLovinAdClickListener. Not the vendor's code. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
