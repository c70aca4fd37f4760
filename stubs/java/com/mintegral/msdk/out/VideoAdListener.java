/* Stand-in for Mintegral's video-ad listener (one for interstitial and rewarded video), designed for the project's
   Mobvista adapters. Not the vendor's code. */
package com.mintegral.msdk.out;

public interface VideoAdListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onShowFail(String errorMsg);

    void onVideoAdClicked(String unitId);

    void onAdClose(boolean isCompleteView, String rewardId);
}
