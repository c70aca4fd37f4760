/*
 * Adapts AdColony interstitials to the VideoAdAdapter contract. The outer class creates one inner
 * Video on the first loadAd. That Video takes its zone from the ad id, starts SDK setup if needed,
 * and sends an interstitial request on every load. AdColony's callbacks store the filled ad and
 * set the inherited ready and loading flags; isReady needs both a stored ad and ready to be true.
 * Every event goes to adsListener with the Video's own ad model.
 */
package com.tellelor.sdk.nads.ad.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.common.utils.DLog;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;

public final class AdColonyVideo extends VideoAdAdapter {

    @Override
    public String getName() {
        return "adcolony";
    }

    private Video video;

    /**
     * Holds the current AdColony ad, its zone and the ad model; both listeners below belong to
     * this instance and update it.
     */
    class Video {
        private com.adcolony.sdk.AdColonyInterstitial ad;
        private String zoneId = "";
        private AdBase adModel;

        public void destroy() {
            try {
                if (ad != null) {
                    ready = false;
                    ad.destroy();
                    ad = null;
                    ready = false;
                }
            } catch (Exception e) {
                adsListener.onAdError(adModel, "destroyVideo error!", e);
            }
        }

        /**
         * The ad id must split on underscores into exactly two parts, and the second part is the
         * zone, so "app_zone7" gives zone "zone7". Any other shape leaves zoneId empty and skips
         * SDK setup.
         */
        public void initAd(AdBase adModel) {
            this.adModel = adModel;
            String adId = adModel.adId;
            String[] arr = adId.split("_");
            if (arr.length == 2) {
                zoneId = arr[1];
                if (!Constant.adColonyInited) {
                    AdColonySDK.initAd();
                }
            }
        }

        public boolean isReady() {
            return ad != null && ready;
        }

        public void loadAd() {
            adsListener.onAdStartLoad(adModel);
            // The reward listener is set on the AdColony class, not passed with the request, so it
            // is installed again before each request to route rewards to this instance.
            AdColony.setRewardListener(rewardListener);
            AdColony.requestInterstitial(zoneId, interstitialListener);
        }

        public void showVideo(String page) {
            try {
                if (ad != null) {
                    adModel.page = page;
                    ad.show();
                } else {
                    DLog.d("AdColonyVideo showVideo video is null");
                }
            } catch (Exception e) {
                adsListener.onAdError(adModel, "showVideo error!", e);
            }
        }

        AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                // A reward is reported only when the adapter asks for one through needRewarded and
                // AdColony marks the reward as successful.
                if (needRewarded && reward.success()) {
                    adsListener.onRewarded(adModel);
                }
            }
        };

        AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad) {
                loading = false;
                ready = true;
                Video.this.ad = ad;
                adsListener.onAdLoadSucceeded(adModel);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                ready = false;
                loading = false;
                adsListener.onAdNoFound(adModel);
            }

            @Override
            public void onClicked(com.adcolony.sdk.AdColonyInterstitial ad) {
                adsListener.onAdClicked(adModel);
            }

            @Override
            public void onClosed(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                // Closing clears ready but keeps the ad reference, so isReady stays false until
                // the next fill replaces the ad.
                ready = false;
                adsListener.onAdClosed(adModel);
            }

            @Override
            public void onOpened(com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial) {
                adsListener.onAdShow(adModel);
            }
        };
    }

    @Override
    public boolean isReady() {
        try {
            return video != null && video.isReady();
        } catch (Exception e) {
            adsListener.onAdError(adData, "ready error!", e);
        }
        return false;
    }

    @Override
    public void loadAd() {
        try {
            // The Video, its zone and the onAdInit event are set up only on the first load; later
            // loads reuse it and only send a new request.
            if (video == null) {
                video = new Video();
                video.initAd(adData);
                adsListener.onAdInit(adData);
            }
            video.loadAd();
        } catch (Exception e) {
            adsListener.onAdError(adData, "AdColonyVideo loadAd error!", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (video != null) {
                video.destroy();
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "onDestroy error!", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            if (video != null) {
                video.showVideo(page);
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "showVideo error!", e);
        }
    }
}
