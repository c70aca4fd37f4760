/*
 * Runs an interstitial ad slot through a bid-then-load cycle using the com.facebook bidding and
 * ads classes. loadAd checks impression and control limits, derives appId from the placement id,
 * prunes stale responses and requests a bid. Each successful response joins bidResponseList, which
 * is sorted and trimmed to two entries before AdManager is asked to run its bidding checks.
 * AdManager later calls win to load the creative from the bid payload, or loss to report a lost
 * auction; loaded ads enter bidAdsList through AdListener. isReady picks the first unexpired
 * loaded ad into willShowBean, and show displays it, reports a win and removes it from both lists.
 */
package com.tellelor.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.tellelor.sdk.ads.common.AdType;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.BiddingAdapter;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.model.BidResponseAdBean;
import com.tellelor.sdk.nads.model.BidResponseSort;
import com.tellelor.sdk.nads.service.AdCtrlManager;
import com.tellelor.sdk.nads.util.SparseArrayUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FbiddingInterstitial extends InterstitialAdAdapter implements BiddingAdapter {

    /**
     * Every kept bid response for this slot, whether or not its ad has loaded; entries are added
     * only in the bid callback and shared with bidAdsList by object identity.
     */
    public ArrayList<BidResponseAdBean> bidResponseList = new ArrayList<>();//维护slot 下的回执
    /**
     * Responses whose creative has loaded; entries are added only in AdListener.onAdLoaded, so
     * each one carries a non-null ad.
     */
    public ArrayList<BidResponseAdBean> bidAdsList = new ArrayList<>();//维护当前广告回执

    private BidResponseSort bidComparator = new BidResponseSort();//回执排序
    private String appId;
    /**
     * Chosen by isReady and consumed by show, so isReady must run before show for a fresh pick.
     */
    BidResponseAdBean willShowBean = null;

    @Override
    public String getName() {
        return "fbidding";
    }

    @Override
    public boolean isFbidPriceSuccess() {
        // Reports false unconditionally.
        return false;
    }


    /**
     * Matches are collected and removed after the loop because removing from an ArrayList inside a
     * for-each throws ConcurrentModificationException. A response is dropped from bidResponseList
     * when its response timed out, but it leaves bidAdsList only if its loaded ad has also timed
     * out; null entries are skipped and the removal lists are allocated only when needed.
     */
    private void removeTimeOutResponses() {
        ArrayList<BidResponseAdBean> removes = null;
        ArrayList<BidResponseAdBean> removeAds = null;
        for (BidResponseAdBean bidAd : bidResponseList) {
            if (bidAd != null) {
                if (bidAd.isResponseTimeOut()) {
                    if (removes == null) {
                        removes = new ArrayList<>();
                    }
                    removes.add(bidAd);
                    DLog.d("FbiddingInterstitial checkResponseTimeOut isResponseTimeOut: " + bidAd.bidResponse.getPrice());
                    if (bidAdsList.contains(bidAd)) {
                        if (bidAd.isAdLoadedTimeOut()) {
                            if (removeAds == null) {
                                removeAds = new ArrayList<>();
                            }
                            removeAds.add(bidAd);
                            DLog.d("FbiddingInterstitial checkResponseTimeOut isAdLoadedTimeOut: " + bidAd.bidResponse.getPrice());
                        }
                    }
                }
            }
        }
        if (removes != null) {
            bidResponseList.removeAll(removes);
        }
        if (removeAds != null) {
            bidAdsList.removeAll(removeAds);
        }
    }

    private void requestBidResponse(Context context) {
        if(DLog.isDebug()){
            DLog.d("FbiddingInterstitial", "开始请求以及拉取fbiddingInterstitial回执...", adData.name, "interstitial", adData.page, "fbiddingInterstitial placementId = " + adData.adId + " appId = " + appId);
        }
        // appId is the prefix computed in loadAd, so this runs only after loadAd has set it; it is
        // passed again as the platform id.
        FBAdBidRequest adRequest = new FBAdBidRequest(context, appId, adData.adId, FBAdBidFormat.INTERSTITIAL);
        adRequest.withPlatformId(appId).getFBBid(new FBAdBidRequest.BidResponseCallback() {

            @Override
            public void handleBidResponse(final FBAdBidResponse fbAdBidResponse) {
                // Hops to the UI thread, so list changes from responses happen there; this depends
                // on BaseAgent.currentActivity being set when the response arrives.
                BaseAgent.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on both success and failure, since the request cycle has ended
                        // either way.
                        loading = false;
                        if (fbAdBidResponse.isSuccess()) {
                            long time = System.currentTimeMillis();
                            BidResponseAdBean bidAd = new BidResponseAdBean(adData, time, fbAdBidResponse);
                            if(DLog.isDebug()){
                                DLog.d("FbiddingInterstitial", "fbiddingInterstitial新回执拉取成功!", adData.name, "interstitial", adData.page, "Time: "+ time + " _Price: "+ fbAdBidResponse.getPrice());
                            }

                            DLog.d("FbiddingInterstitial", "开始bidding内部竞价...", adData.name, "interstitial", adData.page, "fbiddingInterstitial  bidding");
                            bidResponseList.add(bidAd);
                            //排序
                            Collections.sort(bidResponseList, bidComparator);
                            // After sorting, the entry at index 0 is treated as the top response;
                            // the reference comparison tells whether the new response took that
                            // place.
                            BidResponseAdBean responseAdBean = bidResponseList.get(0);
                            if (responseAdBean == bidAd) {
                                DLog.d("FbiddingInterstitial 新回执内竞成功");
                            } else {
                                DLog.d("FbiddingInterstitial 新回执内竞失败, maxPrice: " + responseAdBean.bidResponse.getPrice());
                            }
                            //只保留最高的两个源
                            if (bidResponseList.size() > 2) {
                                // subList is a view past the first two entries; with four
                                // responses, positions 2 and 3 are notified of loss, dropped from
                                // bidAdsList if loaded, then removed, leaving two.
                                List<BidResponseAdBean> removes = bidResponseList.subList(2, bidResponseList.size());
                                for (BidResponseAdBean adsBean: removes) {
                                    adsBean.bidResponse.notifyLoss();
                                    if (bidAdsList.contains(adsBean)) {
                                        bidAdsList.remove(adsBean);
                                    }
                                    DLog.d("FbiddingInterstitial 扔掉超出的低价回执: " + adsBean.bidResponse.getPrice() + "_notifyLoss");
                                }
                                bidResponseList.removeAll(removes);
                            }

                            // Runs only for a successful response; a failure with cached responses
                            // skips it and goes straight to the outer check below.
                            AdManager.getInstance().startCheckBidding("interstitial");
                        } else {
                            if(DLog.isDebug()){
                                DLog.d("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", adData.page, "fbidding isSuccess ErrorMessage:" + fbAdBidResponse.getErrorMessage() + " HttpStatusCode:" + fbAdBidResponse.getHttpStatusCode());
                            }
                            // With no cached response there is nothing to bid with, so the
                            // callback stops; otherwise the cached responses are used for outer
                            // bidding.
                            if (bidResponseList == null || bidResponseList.size() == 0) {
                                DLog.d("FbiddingInterstitial...bid请求失败判断缓存池集合内没有值直接 ->return");
                                return;
                            } else {
                                DLog.d("FbiddingInterstitialbid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
                            }
                        }

                        AdManager interstitialManager = AdManager.getInstance();
                        // While an interstitial is listed in onShowMap, no outer bidding starts;
                        // otherwise the canbid flag is set to true before checkFBidding is
                        // invoked.
                        if (SparseArrayUtils.containsKey(interstitialManager.onShowMap, AdType.TYPE_INTERSTITIAL_HASH)) {
                            DLog.d("FbiddingInterstitial", "判断当前是否有广告正在展示...", "checkFBidding", "interstitial", null, "正在展示广告,逻辑停止...  -> 返回return");
                            return;
                        }
                        AdManager.canbidValueMap.put("interstitial", true);
                        interstitialManager.checkFBidding("interstitial");
                        DLog.d("FbiddingInterstitial", "判断当前是否有广告正在展示...", "checkFBidding", "interstitial", null, "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
                    }
                });
            }
        });
    }

    /**
     * Blocked when had_impressions has reached max_impressions (max 5, had 5 gives true) or when
     * AdCtrlManager refuses init or load for this ad. adData is cast to AdsData, so the slot must
     * hold an AdsData.
     */
    private boolean isLoadBlocked() {
        AdsData ad = (AdsData) adData;

        boolean isMAX = ad.current_impressions.max_impressions <= ad.current_impressions.had_impressions;
        if (isMAX) {
            DLog.d("interstitial _Fbidding isMAX "+ isMAX+ "bidding到了最大的展示数 ->return");
            return true;
        }
        boolean isInitCan = AdCtrlManager.getInstance().checkInit(ad.type, ad.name);
        boolean isLoadCan = AdCtrlManager.getInstance().checkLoad(ad.type, ad.name, ad.adId);
        DLog.d("interstitial _Fbidding ...检查初始化受close_init控制与否 : " + isInitCan + "  检查加载受close_load控制与否 : " + isLoadCan);
        return !isInitCan || !isLoadCan;
    }

    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        if (bidResponseList == null || bidResponseList.size() == 0) {
            return null;
        }
        try {
            Collections.sort(bidResponseList, bidComparator);
        } catch (Exception e) {
            DLog.e("FbiddingInterstitial [isReady] has getMaxBidResponseAdBean is error: " + e);
        }
        BidResponseAdBean bidResponseAdBean = bidResponseList.get(0);
        if (adData != null && adData instanceof AdsData) {
            ((AdsData) adData).score = bidResponseAdBean.bidResponse.getPrice();
        }
        return bidResponseAdBean;
    }

    @Override
    public boolean isReady() {
        boolean ready = false;
        if (bidAdsList != null && bidAdsList.size() > 0) {
            //排序
            Collections.sort(bidAdsList, bidComparator);

            ArrayList<BidResponseAdBean> removes = null;
            ArrayList<BidResponseAdBean> removeAds = null;
            for (BidResponseAdBean bidAd : bidAdsList) {
                if (bidAd.isAdLoadedTimeOut()) {
                    if (bidAd.isAdLoadedTimeOut()) {
                        if (removeAds == null) {
                            removeAds = new ArrayList<>();
                        }
                        bidAd.bidResponse.notifyLoss();
                        removeAds.add(bidAd);

                        DLog.d("FbiddingInterstitial [isReady] isAdLoadedTimeOut: " + bidAd.bidResponse.getPrice() + " _next will remove_notifyLoss");
                        if (bidResponseList.contains(bidAd)) {
                            if (removes == null) {
                                removes = new ArrayList<>();
                            }
                            removes.add(bidAd);
                        }
                    }
                } else {
                    // Its price becomes the slot score, giving outer bidding the price of the ad
                    // that would actually show.
                    willShowBean = bidAd;
                    ((AdsData) adData).score = willShowBean.bidResponse.getPrice();
                    ready = true;
                    DLog.d("FbiddingInterstitial [isReady] has willShowBidAdBean");
                    break;
                }
            }
            // Removal happens after the loop for the same for-each reason as in
            // removeTimeOutResponses.
            if (removes != null) {
                bidResponseList.removeAll(removes);
            }
            if (removeAds != null) {
                bidAdsList.removeAll(removeAds);
            }
        } else {
            DLog.d("FbiddingInterstitial [isReady] bidAdsList is null");
        }
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            if (adData == null) {
                DLog.d("FbiddingInterstitial adData is null");
                loading = false;
                return;
            } else {
                // Both exits clear loading, so a skipped load does not leave the slot marked busy.
                if (isLoadBlocked()) {
                    loading = false;
                    return;
                }
            }
            // Timing fields are reset before the request so load and failure times refer to this
            // attempt.
            adData.adStartLoadTime = System.currentTimeMillis();
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            loading = true;

            // Test device and child-directed settings are applied to AdSettings before any bid
            // request is made.
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setIsChildDirected(true);
            }
            //adId 中 "_" 之前的部分作为 appId
            appId = adData.adId.substring(0, adData.adId.indexOf("_"));
            // Pruning first keeps expired responses out of the sort and the keep-two trim in the
            // bid callback.
            removeTimeOutResponses();
            requestBidResponse(AppStart.mApp);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void loss(BidResponseAdBean willShowBidAdBean) {
        if (willShowBidAdBean == null) {
            DLog.d("FbiddingInterstitial", "检测请求回来的回执是null...", "fbAdBidResponse", "interstitial", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }

        loading = false;

        willShowBidAdBean.bidResponse.notifyLoss();
        if(DLog.isDebug()){
            DLog.d("FbiddingInterstitial _bidding广告...send.....loss: ");
        }
        AdManager.getInstance().startRandomBidding("interstitial");
    }

    @Override
    public void show(String page) {
        try {
            if (willShowBean == null) {
                DLog.d("FbiddingInterstitial", "检测请求回来的回执是null...", "fbAdBidResponse", "interstitial", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
                return;
            }
            ready = false;

            adData.page = page;
            DLog.d("FbiddingInterstitial", "bidding外竞价", "fbidding", "interstitial", null, "Ad score < fbidding price fbidding send win ");
            ((InterstitialAd) willShowBean.ad).show();
            willShowBean.bidResponse.notifyWin();
            bidAdsList.remove(willShowBean);
            bidResponseList.remove(willShowBean);
            DLog.d("FbiddingInterstitial [show] remove response and ad");
            DLog.d("FbiddingInterstitial", "bidding展示广告", "fbidding", "interstitial", null, "canBid 置为 false");
            AdManager.canbidValueMap.put("interstitial", false);

            DLog.d("FbiddingInterstitial", "bidding", "fbidding", "interstitial", null, "关闭随机拉取...");
            AdManager.getInstance().stopRadomBidding("interstitial");
        } catch (Exception e) {
            DLog.e("show error", e);
        }
    }

    @Override
    public void win(final BidResponseAdBean bidAd) {
        if (bidAd == null) {
            DLog.d("FbiddingInterstitial", "检测请求回来的回执是null...", "fbAdBidResponse", "interstitial", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        loading = false;
        DLog.d("FbiddingInterstitial", "外竞成功开始去拉取广告load bidAd...", "fbAdBidResponse", "interstitial", null, "loadAdFromBid！");
        AdManager.getInstance().stopCheckBidding("interstitial");
        if (bidAdsList.contains(bidAd)) {
            DLog.d("FbiddingInterstitial has filled ad, " + bidAd.bidResponse.getPrice());
            return;
        }
        // Loading is posted to BaseAgent.HANDLER; the ad uses the response's placement id and
        // loads from its bid payload instead of a plain request.
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAd interstitialAd = new InterstitialAd(AppStart.mApp, bidAd.bidResponse.getPlacementId());
                interstitialAd.setAdListener(new AdListener(bidAd));
                adsListener.onAdStartLoad(adData);
                interstitialAd.loadAdFromBid(bidAd.bidResponse.getPayload());
            }
        });
    }

    /**
     * Binds the ad callbacks to one response bean and forwards each event to adsListener with the
     * slot's adData.
     */
    class AdListener implements InterstitialAdListener {
        BidResponseAdBean bidAd;

        public AdListener(BidResponseAdBean bidAd) {
            this.bidAd = bidAd;
        }

        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The ad object and load time are stored on the bean before it enters bidAdsList,
            // where isReady and show read them.
            bidAd.ad = ad;
            bidAd.adLoadedTime = System.currentTimeMillis();
            bidAdsList.add(bidAd);
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onError(Ad ad, AdError e) {
            adsListener.onAdError(adData, e.getErrorCode() + " Message: ->" + e.getErrorMessage(), null);
            bidAd.bidResponse.notifyLoss();
            bidAdsList.remove(bidAd);
            bidResponseList.remove(bidAd);
            if(DLog.isDebug()){
                DLog.d("FbiddingInterstitial _bidding广告...send.....loss: ");
                DLog.d("FbiddingInterstitial _bidding广告缓存失败移除该集合的回执...  ");
            }

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        /**
         * The impression callback, not onInterstitialDisplayed, is what reports the show to
         * adsListener.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
            adsListener.onAdShow(adData);
        }
    }
}
