/* Stand-in for Mintegral's rewarded-video handler: as the interstitial one, shown with a reward id (empty = the
   default; a malformed one fails the show) that comes back in onAdClose. Not the vendor's code. */
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler extends MTGInterstitialVideoHandler {
    public MTGRewardVideoHandler(Context context, String unitId) {
        super(context, unitId);
    }

    public void show(String rewardId) {
        show(rewardId, rewardId == null || rewardId.isEmpty() || MIntegralSDK.valid(rewardId));
    }
}
