/*
 * Turns an AdBase record into a new ad adapter instance, or into null when it cannot.
 * createAdAdapter first checks the record with hasThisPlatform. It then picks a per-format method
 * by the type string, and that method picks a concrete class by the name string. Matching is exact
 * and case-sensitive, so an unlisted type, an unlisted name, or a name and type pair with no class
 * yields null rather than an exception. No state is kept between calls, and each successful call
 * constructs a new object.
 */
package com.tellelor.sdk.nads.ad;

import android.text.TextUtils;

import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.AdPlatform;
import com.tellelor.sdk.nads.ad.adcolony.AdColonyInterstitial;
import com.tellelor.sdk.nads.ad.adcolony.AdColonyVideo;
import com.tellelor.sdk.nads.ad.admob.AdMobBanner;
import com.tellelor.sdk.nads.ad.admob.AdMobInterstitial;
import com.tellelor.sdk.nads.ad.admob.AdMobNative;
import com.tellelor.sdk.nads.ad.admob.AdMobVideo;
import com.tellelor.sdk.nads.ad.admob.AdNative;
import com.tellelor.sdk.nads.ad.admob.AdNativeBanner;
import com.tellelor.sdk.nads.ad.admob.AdNativeInterstitial;
import com.tellelor.sdk.nads.ad.applovin.AppLovinInterstitial;
import com.tellelor.sdk.nads.ad.applovin.AppLovinVideo;
import com.tellelor.sdk.nads.ad.chartboost.ChartBoostInterstitial;
import com.tellelor.sdk.nads.ad.chartboost.ChartBoostVideo;
import com.tellelor.sdk.nads.ad.facebook.FacebookBanner;
import com.tellelor.sdk.nads.ad.facebook.FacebookInterstitial;
import com.tellelor.sdk.nads.ad.facebook.FacebookVideo;
import com.tellelor.sdk.nads.ad.fbidding.FbiddingBanner;
import com.tellelor.sdk.nads.ad.fbidding.FbiddingInterstitial;
import com.tellelor.sdk.nads.ad.fbidding.FbiddingNative;
import com.tellelor.sdk.nads.ad.fbidding.FbiddingVideo;
import com.tellelor.sdk.nads.ad.zenratra.ZenraTraInterstital;
import com.tellelor.sdk.nads.ad.zenratra.ZenraTraVideo;
import com.tellelor.sdk.nads.ad.inmobi.InMoBiAdBanner;
import com.tellelor.sdk.nads.ad.inmobi.InMoBiAdInterstitial;
import com.tellelor.sdk.nads.ad.inmobi.InMoBiAdNative;
import com.tellelor.sdk.nads.ad.inmobi.InMoBiAdVideo;
import com.tellelor.sdk.nads.ad.ironsource.IronSourceInterstitial;
import com.tellelor.sdk.nads.ad.ironsource.IronSourceVideo;
import com.tellelor.sdk.nads.ad.mobvista.MobvistaBanner;
import com.tellelor.sdk.nads.ad.mobvista.MobvistaInterstitial;
import com.tellelor.sdk.nads.ad.mobvista.MobvistaVideo;
import com.tellelor.sdk.nads.ad.sen.SenPlayIcon;
import com.tellelor.sdk.nads.ad.sen.SenVideo;
import com.tellelor.sdk.nads.ad.smaato.SmaatoBiddingBanner;
import com.tellelor.sdk.nads.ad.smaato.SmaatoBiddingInterstital;
import com.tellelor.sdk.nads.ad.tapjoy.TapjoyInterstitial;
import com.tellelor.sdk.nads.ad.tapjoy.TapjoyOfferWall;
import com.tellelor.sdk.nads.ad.tapjoy.TapjoyVideo;
import com.tellelor.sdk.nads.ad.unity.UnityInterstitial;
import com.tellelor.sdk.nads.ad.unity.UnityVideo;
import com.tellelor.sdk.nads.ad.vungle.VungleInterstitial;
import com.tellelor.sdk.nads.ad.vungle.VungleNative;
import com.tellelor.sdk.nads.ad.vungle.VungleVideo;

public class AdAdapterFactory {
    /**
     * Callers must handle a null result. It comes back for a null record, an empty name or type, a
     * name that AdPlatform.isPlatformSdkIn rejects, or a combination with no class. For example,
     * type "native" with name "facebook" still returns null even if the platform check passes,
     * since createNativeAdAdapter has no facebook branch.
     */
    public static AdAdapter createAdAdapter(AdBase adData) {
        // The platform check runs before type dispatch, so on this path the per-format methods
        // below never see a null adData.
        if (!hasThisPlatform(adData)) {
            return null;
        }
        // Each type string is compared with the literal on the left, so a null type could not
        // throw here, though hasThisPlatform already rejects it.
        if ("banner".equals(adData.type)) {
            return createBannerAdAdapter(adData);
        } else if ("interstitial".equals(adData.type)) {
            return createInterstitialAdAdapter(adData);
        } else if ("native".equals(adData.type)) {
            return createNativeAdAdapter(adData);
        } else if ("video".equals(adData.type)) {
            return createVideoAdAdapter(adData);
        } else if ("offerwall".equals(adData.type)) {
            return createOfferWallAdapter(adData);
        }
        else if ("playicon".equals(adData.type)) {
            return createPlayIconAdapter(adData);
        }else {
            return null;
        }
    }

    /**
     * Like the other per-format factories this method is public and skips hasThisPlatform. A
     * direct caller therefore gets no SDK presence check, and a null adData throws
     * NullPointerException on adData.name.
     */
    public static BannerAdAdapter createBannerAdAdapter(AdBase adData) {
        if ("admob".equals(adData.name)) {
            return new AdMobBanner();
        } else if ("adnative".equals(adData.name)) {
            return new AdNativeBanner();
        } else if ("facebook".equals(adData.name)) {
            return new FacebookBanner();
        } else if ("fbidding".equals(adData.name)) {
            return new FbiddingBanner();
        } else if ("inmobi".equals(adData.name)) {
            return new InMoBiAdBanner();
        } else if ("smaato".equals(adData.name)) {
            return new SmaatoBiddingBanner();
        } else if ("mobvista".equals(adData.name)) {
            return new MobvistaBanner();
        } else {
            return null;
        }
    }

    /**
     * This method accepts the most names, fifteen, of the per-format factories. The keys are the
     * raw name strings: "ironsrc" maps to IronSourceInterstitial and "unityads" to
     * UnityInterstitial, so a record saying "ironsource" or "unity" gets null.
     */
    public static InterstitialAdAdapter createInterstitialAdAdapter(AdBase adData) {
        if ("adcolony".equals(adData.name)) {
            return new AdColonyInterstitial();
        } else if ("admob".equals(adData.name)) {
            return new AdMobInterstitial();
        } else if ("adnative".equals(adData.name)) {
            return new AdNativeInterstitial();
        } else if ("facebook".equals(adData.name)) {
            return new FacebookInterstitial();
        } else if ("ironsrc".equals(adData.name)) {
            return new IronSourceInterstitial();
        } else if ("mobvista".equals(adData.name)) {
            return new MobvistaInterstitial();
        } else if ("unityads".equals(adData.name)) {
            return new UnityInterstitial();
        } else if ("vungle".equals(adData.name)) {
            return new VungleInterstitial();
        } else if ("fbidding".equals(adData.name)) {
            return new FbiddingInterstitial();
        } else if ("tapjoy".equals(adData.name)) {
            return new TapjoyInterstitial();
        } else if ("inmobi".equals(adData.name)){
            return new InMoBiAdInterstitial();
        } else if ("chartboost".equals(adData.name)){
            return new ChartBoostInterstitial();
        } else if ("applovin".equals(adData.name)){
            return new AppLovinInterstitial();
        } else if ("smaato".equals(adData.name)) {
            return new SmaatoBiddingInterstital();
        } else if ("zenratra".equals(adData.name)) {
            return new ZenraTraInterstital();
        }
        else {
            return null;
        }
    }

    /**
     * Only five names have a native adapter. "adnative" builds AdNative here, but it builds
     * AdNativeBanner and AdNativeInterstitial in the banner and interstitial methods.
     */
    public static NativeAdAdapter createNativeAdAdapter(AdBase adData) {
        if ("admob".equals(adData.name)) {
            return new AdMobNative();
        } else if ("adnative".equals(adData.name)) {
            return new AdNative();
        } else if ("vungle".equals(adData.name)) {
            return new VungleNative();
        } else if ("fbidding".equals(adData.name)) {
            return new FbiddingNative();
        } else if ("inmobi".equals(adData.name)) {
            return new InMoBiAdNative();
        } else {
            return null;
        }
    }

    /**
     * Branch order does not matter because each name appears once. A new name needs a branch here
     * and must also pass AdPlatform.isPlatformSdkIn, or createAdAdapter will never reach that
     * branch.
     */
    public static VideoAdAdapter createVideoAdAdapter(AdBase adData) {
        if ("adcolony".equals(adData.name)) {
            return new AdColonyVideo();
        } else if ("admob".equals(adData.name)) {
            return new AdMobVideo();
        } else if ("facebook".equals(adData.name)) {
            return new FacebookVideo();
        } else if ("ironsrc".equals(adData.name)) {
            return new IronSourceVideo();
        } else if ("mobvista".equals(adData.name)) {
            return new MobvistaVideo();
        } else if ("tapjoy".equals(adData.name)) {
            return new TapjoyVideo();
        } else if ("unityads".equals(adData.name)) {
            return new UnityVideo();
        } else if ("vungle".equals(adData.name)) {
            return new VungleVideo();
        } else if ("fbidding".equals(adData.name)) {
            return new FbiddingVideo();
        } else if ("inmobi".equals(adData.name)){
            return new InMoBiAdVideo();
        } else if ("chartboost".equals(adData.name)){
            return new ChartBoostVideo();
        } else if ("applovin".equals(adData.name)) {
            return new AppLovinVideo();
        } else if ("sen".equals(adData.name)){
            return new SenVideo();
        } else if ("zenratra".equals(adData.name)) {
            return new ZenraTraVideo();
        } else {
            return null;
        }
    }

    /**
     * Only "tapjoy" yields an offer wall adapter, and every other name returns null.
     */
    public static OfferWallAdapter createOfferWallAdapter(AdBase adData) {
        if ("tapjoy".equals(adData.name)) {
            return new TapjoyOfferWall();
        } else {
            return null;
        }
    }

    /**
     * Only "sen" yields a play icon adapter, and every other name returns null.
     */
    public static PlayIconAdapter createPlayIconAdapter(AdBase adData) {
        if ("sen".equals(adData.name)) {
            return new SenPlayIcon();
        } else {
            return null;
        }
    }

    /**
     * Returns false for a null record or for a null or empty name or type, since TextUtils.isEmpty
     * treats both null and empty as empty. Otherwise it passes the name alone to
     * AdPlatform.isPlatformSdkIn. The type is only checked for emptiness, not against the known
     * formats.
     */
    public static boolean hasThisPlatform(AdBase adData) {
        if (adData == null || TextUtils.isEmpty(adData.name) || TextUtils.isEmpty(adData.type)) {
            return false;
        }
        return AdPlatform.isPlatformSdkIn(adData.name);
    }

}
