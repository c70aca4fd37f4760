package com.tellelor.sdk.nads.ad.admob;

// "adnative" native: an AdMob medium rectangle, as AdMobNative.
public class AdNative extends AdMobNative {

    @Override
    public String getName() {
        return "adnative";
    }
}
