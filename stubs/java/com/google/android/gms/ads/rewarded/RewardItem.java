/* Stand-in for the Google Mobile Ads SDK's RewardItem: the reward a rewarded ad grants. Not the vendor's code. */
package com.google.android.gms.ads.rewarded;

/**
 * Unlike the SDK's RewardItem, this one has no type or amount.
 */
public interface RewardItem {
}
