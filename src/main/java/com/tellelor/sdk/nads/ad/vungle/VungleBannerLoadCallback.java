/*
 * Turns the Vungle SDK's banner load result into state on the owning VungleBanner: flags, a fresh
 * banner instance, and a listener call for success, no-fill or error.
 */
package com.tellelor.sdk.nads.ad.vungle;

import com.zenratra.utils.DLog;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

class VungleBannerLoadCallback implements LoadAdCallback {
    final VungleBanner owner;

    VungleBannerLoadCallback(VungleBanner owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoad(String placementId) {
        DLog.d("VungleBanner onAdLoad_placementId: " + placementId);
        // A loaded placement counts as success only if it is playable at the owner's configured
        // size; otherwise it is reported as not found.
        boolean canPlayAd = Banners.canPlayAd(placementId,owner.adConfig.getAdSize());

        DLog.d("VungleBanner onAdLoad_Banners.canPlayAd is : " + canPlayAd);
        if(canPlayAd) {
            owner.loading = false;
            owner.ready = true;

            // Destroys any earlier banner first so the owner never keeps a stale one alongside the
            // new one.
            if (owner.vungleBanner != null) {
                owner.vungleBanner.destroyAd();
                owner.vungleBanner = null;
            }

            // Playback events from the new banner go to the owner's playCallback.
            owner.vungleBanner = Banners.getBanner(owner.placementId, owner.adConfig.getAdSize(), owner.playCallback);
            owner.adsListener.onAdLoadSucceeded(owner.adData);
        }else {
            owner.loading = false;
            owner.ready = false;
            owner.adsListener.onAdNoFound(owner.adData);
        }
    }

    @Override
    public void onError(String placementId, VungleException exception) {
        owner.loading = false;
        owner.ready = false;
        owner.adsListener.onAdError(owner.adData, exception.getLocalizedMessage(), null);
        DLog.d("VungleBanner LoadAdCallback_onError_placementId: " + placementId+" exception: "+exception.getLocalizedMessage());
        // On failure any existing banner is discarded too, leaving the owner with no banner and
        // not ready.
        if(owner.vungleBanner != null){
            owner.vungleBanner.destroyAd();
            owner.vungleBanner = null;
        }
    }
}
