/* Stand-in for the InMobi SDK's SdkInitializationListener: null when start-up worked. Not the vendor's code. */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
