/* Stand-in for Tapjoy's connect listener. Not the vendor's code. */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
