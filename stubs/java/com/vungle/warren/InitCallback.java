/* Stand-in for Vungle 6.4's InitCallback. Not the vendor's code. */
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
