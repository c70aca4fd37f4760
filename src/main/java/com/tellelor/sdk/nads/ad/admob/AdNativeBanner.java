package com.tellelor.sdk.nads.ad.admob;

// "adnative" banner: an AdMob banner-sized ad, as AdMobBanner.
public class AdNativeBanner extends AdMobBanner {

    @Override
    public String getName() {
        return "adnative";
    }
}
