/*
 * Loads and shows Smaato unified-bidding interstitials for the SDK's interstitial adapter. loadAd
 * starts the SDK if needed and asks for a prebid. On a bid, prebidListener starts
 * Interstitial.loadAd and compares the bid against the configured interstitial entries.
 * eventListener keeps the loaded InterstitialAd for show(), sets the ready and loading flags, and
 * forwards events to adsListener. Unlike the banner, this adapter has no canLoad gate, so every
 * loadAd call sends a new prebid.
 */
package com.tellelor.sdk.nads.ad.smaato;

import android.util.SparseArray;

import com.common.utils.DLog;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.smaato.sdk.ub.UBBid;
import com.smaato.sdk.ub.UBBidRequestError;
import com.smaato.sdk.ub.UnifiedBidding;
import com.tellelor.sdk.ads.common.AdType;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.service.AdCacheManager;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.nads.util.SparseArrayUtils;
import com.tellelor.sdk.plugin.BaseAgent;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmaatoBiddingInterstital extends InterstitialAdAdapter {
    /**
     * Set only in onAdLoaded and never cleared; show() does nothing until the first load succeeds.
     */
    private InterstitialAd interstitialAd;
    private String adUnitId;

    /**
     * Handles the result of prebidInterstitial from loadAd; when both arguments are null, neither
     * branch runs and the flags stay as they were.
     */
    private UnifiedBidding.PrebidListener prebidListener = new UnifiedBidding.PrebidListener() {
        @Override
        public void onPrebidResult(UBBid ubBid, UBBidRequestError ubBidRequestError) {
            if (ubBid != null) {
                float bidPrice = ubBid.bidPrice;
                if (DLog.isDebug()) {
                    DLog.d("SmaatoBiddingInterstital_ubBid: " + bidPrice);
                }
                // The interstitial request goes out before the comparison below, and its result
                // arrives through eventListener.
                Interstitial.loadAd(adUnitId, eventListener);

                //-------------------------底价是否大于其他广告
                ArrayList<AdsData> interstitialLists = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_INTERSTITIAL_HASH);
                ArrayList<AdBase> readyAds = new ArrayList<>(4); // 已经缓存成功的广告
                ArrayList<AdBase> loadingAds = new ArrayList<>(4);//正在缓存的广告
                ArrayList<AdBase> otherAds = new ArrayList<>(4);//其他原因的广告
                CopyOnWriteArrayList<AdBase> failAds = null;//加载失败的广告列表
                int interHashCode = AdType.TYPE_INTERSTITIAL_HASH;
                // failAds stays null when failMap has no interstitial entry, so no entry is
                // skipped as failed.
                SparseArray<CopyOnWriteArrayList<AdBase>> interfailApps = AdManager.getInstance().failMap;
                if (SparseArrayUtils.containsKey(interfailApps, interHashCode)) {
                    failAds = interfailApps.get(interHashCode);
                }

                // 从缓存的广告中选优
                AdCacheManager.getInstance().chooseAds("interstitial", interstitialLists, loadingAds, readyAds, otherAds);
                ArrayList<AdsData> canAdsDatas = new ArrayList<>();
                for (AdsData ad : interstitialLists) {
                    // The "smaato" entry's score is overwritten with the current bid before any
                    // exclusion check.
                    if (ad.name.equals("smaato")){
                        ad.score = ubBid.bidPrice;
                    }
                    if (failAds != null && failAds.contains(ad)) {
                        // 排除加载失败的平台
                        DLog.d("SmaatoBiddingInterstital", "排除中", ad.name, "interstitial", null, "排除广告加载失败的平台....  score:" + ad.score+ "  优先级为：" + ad.current_priority);
                        continue;
                    }
                    if (loadingAds != null && loadingAds.contains(ad)) {
                        //排除正在loding的广告
                        DLog.d("SmaatoBiddingInterstital", "排除中", ad.name, "interstitial", null, "排除正在loding的...." + "  score:" + ad.score+ "  优先级为：" + ad.current_priority);
                        continue;
                    }
                    // 底价高的广告优先显示
                    if (bidPrice < ad.score) {
                        canAdsDatas.add(ad);
                    }
                    // Precondition: adData must be an AdsData for this cast to succeed.
                    AdsData currentAd = (AdsData) adData;

                    //如果当前广告没有底价
                    if (ad.score == 0 && ad.current_priority > currentAd.current_priority) {
                        canAdsDatas.add(ad);
                    }
                    DLog.d("SmaatoBiddingInterstital", "checkFBidding", ad.name, "interstitial", null, "缓存成功的广告平台....  score:" + ad.score+ "  优先级为：" + ad.current_priority);
                }
            } else if (ubBidRequestError != null){
                // With no canLoad gate here, clearing the flags and reporting the error is all
                // that a bid failure needs.
                SmaatoBiddingInterstital.this.ready = false;
                loading = false;
                adsListener.onAdError(adData, ubBidRequestError.error.toString(), null);
            }
        }
    };


    @Override
    public String getName() {
        return "smaato";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        if (!SmaatoSDK.isInitSmatto)SmaatoSDK.init();
        AdManager.getInstance().smaatoSetAge();

        // Null when adId has no part after the first "_"; it is passed to the prebid call as is.
        adUnitId = SmaatoSDK.parseAdUnitId(adData.adId);
        try {
            // 获取底价
            UnifiedBidding.prebidInterstitial(adUnitId, prebidListener);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e(e);
        }
    }


    @Override
    public void show(String page) {
        try {
            // page is recorded on adData just before showing, so later events for this ad carry
            // it.
            if (interstitialAd != null) {
                adData.page = page;
                interstitialAd.showAd(BaseAgent.currentActivity);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // Kept so that show() can display this ad; it replaces any earlier ad object.
            SmaatoBiddingInterstital.this.interstitialAd = interstitialAd;
            SmaatoBiddingInterstital.this.ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }
        @Override
        public void onAdFailedToLoad(InterstitialRequestError interstitialRequestError) {
            DLog.d("SmaatoBiddingInterstital is onAdFailedToLoad...");
            SmaatoBiddingInterstital.this.ready = false;
            loading = false;
            // The error reported is the InterstitialError inside the request error.
            adsListener.onAdError(adData, interstitialRequestError.getInterstitialError().toString(), null);
        }
        @Override
        public void onAdImpression(InterstitialAd interstitialAd) {
            DLog.d("SmaatoBiddingInterstital is onAdImpression...");
        }
        @Override
        public void onAdClicked(InterstitialAd interstitialAd) {
            adsListener.onAdClicked(adData);
        }
        @Override
        public void onAdTTLExpired(InterstitialAd interstitialAd) {
            // Expiry is only logged: ready stays true, so isReady keeps reporting the expired ad
            // as ready.
            DLog.d("SmaatoBiddingInterstital is onAdTTLExpired...");
        }
        @Override
        public void onAdOpened(InterstitialAd interstitialAd) {
            // Opening consumes the ad, so isReady turns false until the next successful load.
            SmaatoBiddingInterstital.this.ready = false;
            loading = false;
            adsListener.onAdShow(adData);
        }
        @Override
        public void onAdError(InterstitialAd interstitialAd, InterstitialError interstitialError) {
            // A failure after loading also clears ready, so isReady stops offering this ad.
            SmaatoBiddingInterstital.this.ready = false;
            loading = false;
            adsListener.onAdError(adData, interstitialError.toString(), null);
        }
        @Override
        public void onAdClosed(InterstitialAd interstitialAd) {
            // Closing is forwarded without touching the flags, which onAdOpened already cleared.
            adsListener.onAdClosed(adData);
        }
    };
}
