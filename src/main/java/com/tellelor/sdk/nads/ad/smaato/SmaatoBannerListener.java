/*
 * Relays Smaato banner view events to the owning SmaatoBanner. A successful load, a failed load
 * and TTL expiry each set its ready and loading flags and then call its adsListener with
 * getAdData(). Clicks are forwarded without changing the flags, and impressions are only logged in
 * debug builds.
 */
package com.tellelor.sdk.nads.ad.smaato;

import com.common.utils.DLog;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

class SmaatoBannerListener implements BannerView.EventListener {
    final SmaatoBanner outer;

    SmaatoBannerListener(SmaatoBanner smaatoBanner) {
        outer = smaatoBanner;
    }

    @Override
    public void onAdLoaded(BannerView bannerView) {
        outer.ready = true;
        outer.loading = false;
        outer.adsListener.onAdLoadSucceeded(outer.getAdData());
    }

    @Override
    public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
        outer.ready = false;
        outer.loading = false;
        outer.adsListener.onAdError(outer.getAdData(), bannerError.toString(),null);
    }

    @Override
    public void onAdImpression(BannerView bannerView) {
        if (DLog.isDebug()){
            DLog.d("SmaatoBanner is  onAdImpression!");
        }
    }

    @Override
    public void onAdClicked(BannerView bannerView) {
        outer.adsListener.onAdClicked(outer.getAdData());
    }

    @Override
    public void onAdTTLExpired(BannerView bannerView) {
        // An expired banner is reported through onAdError, like a failed load. The flags are
        // cleared first, so the listener sees the banner as not ready.
        outer.ready = false;
        outer.loading = false;
        outer.adsListener.onAdError(outer.getAdData(), "SmaatoBanner is  onAdTTLExpired",null);
    }
}
