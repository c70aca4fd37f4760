/*
 * Wraps an Audience Network interstitial as an InterstitialAdAdapter. loadAd() configures the SDK,
 * replaces interstitialAd with a new instance and loads it through a listener that is created once
 * and reused. The listener updates the inherited ready and loading flags and forwards load, error,
 * click, impression and dismissal events to adsListener. isReady() combines the SDK object's own
 * state with the ready flag. show() clears that flag before displaying and does nothing until
 * loadAd() has created an instance, and onDestroy() releases the SDK object.
 */
package com.tellelor.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.plugin.AppStart;

public class FacebookInterstitial extends InterstitialAdAdapter {

    private InterstitialAd interstitialAd;
    private InterstitialAdListener adListener;

    @Override
    public String getName() {
        return "facebook";
    }

    @Override
    public boolean isReady() {
        // All three SDK checks must pass and the ready flag must also be set. After show() clears
        // the flag, this returns false even while the SDK object still reports the ad as loaded.
        if (interstitialAd == null) {
            DLog.d("facebook interstitial is null！ ready-> false!");
            return false;
        }
        if (!interstitialAd.isAdLoaded()) {
            DLog.d("facebook interstitial isAdLoaded is false ready-> false!!");
            return false;
        }
        if (interstitialAd.isAdInvalidated()) {
            DLog.d("facebook interstitial isAdInvalidated() is false ready-> false!!!");
            return false;
        }
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                AudienceNetworkAds.initialize(AppStart.mApp);
            }
            // The listener is built once and reused by every later request. Its callbacks read the
            // interstitialAd field as it is at callback time.
            if (adListener == null) {
                adListener = createAdListener();
            }

            adsListener.onAdInit(adData);
            adsListener.onAdStartLoad(adData);
            // Each call creates a new instance, overwrites the field and loads with all cache
            // flags enabled.
            this.interstitialAd = new InterstitialAd(AppStart.mApp, adData.adId);
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                    .withAdListener(adListener).withCacheFlags(CacheFlag.ALL).build());
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }


    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Nulling the field makes isReady() return false and show() do nothing until the next
            // loadAd().
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void show(String page) {
        try {
            // ready is cleared before the null check, so a show attempt consumes readiness even
            // when nothing is displayed.
            ready =false;
            if (interstitialAd != null) {
                // The page is recorded on adData, so later callbacks, which pass adData, carry the
                // page the ad was shown on.
                adData.page = page;
                interstitialAd.show(interstitialAd.buildShowAdConfig().build());
            }
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    private InterstitialAdListener createAdListener() {
        return new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, adError.getErrorCode() + " " + adError.getErrorMessage(),null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loading = false;
                // Re-checks the SDK state, since the field may have been replaced or nulled after
                // this request started. Success is reported only when the current instance is
                // loaded.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    ready = true;
                    adsListener.onAdLoadSucceeded(adData);

                } else {
                    ready = false;
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The impression, not onInterstitialDisplayed, is what is reported as the show
                // event.
                adsListener.onAdShow(adData);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adsListener.onAdClosed(adData);
            }
        };
    }


}
