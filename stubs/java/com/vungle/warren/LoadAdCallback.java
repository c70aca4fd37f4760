/* Stand-in for Vungle 6.4's LoadAdCallback. Not the vendor's code. */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
