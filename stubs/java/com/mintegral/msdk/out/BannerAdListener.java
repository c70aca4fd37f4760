/* Stand-in for Mintegral's banner listener, designed for the project's MobvistaBanner. Not the vendor's code. */
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadSuccessed();

    void onLoadFailed(String errorMsg);

    void onClick();
}
