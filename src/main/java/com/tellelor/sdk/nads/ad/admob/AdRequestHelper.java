/*
 * Builds a fresh AdMob request from Constant on each call. It adds a test device when admobTestId
 * is set, child-directed tagging when childDirected is true, and a maximum content rating when
 * admobMaxRating is set. A null or empty string skips its setting.
 */
package com.tellelor.sdk.nads.ad.admob;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.tellelor.sdk.ads.common.Constant;

public class AdRequestHelper {

    public static AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(Constant.admobTestId)) {
            builder.addTestDevice(Constant.admobTestId);
        }
        if (Constant.childDirected) {
            builder.tagForChildDirectedTreatment(true);
        }
        if (!TextUtils.isEmpty(Constant.admobMaxRating)) {
            builder.setMaxAdContentRating(Constant.admobMaxRating);
        }
        return builder.build();
    }
}
