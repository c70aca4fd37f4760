/*
 * Obtains Facebook bid responses for a 50-pixel-high banner, keeps a small pool of them ranked by
 * price, and takes part in an outside auction run by AdManager before loading the banner from the
 * winning bid. loadAd(AdBase) resets the timing fields and calls loadAd(). That method checks
 * impression and control limits, drops pooled responses older than 30 minutes, and calls fetchBid.
 * The fetchBid callback picks the highest price, trims the pool to two entries, publishes the
 * price as the ad's score and hands over to AdManager. AdManager then calls win or loss. win
 * builds the AdView from the current response's payload, and getBannerView reports the win and
 * clears the current response when the banner is shown.
 */
package com.tellelor.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.common.utils.DLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;
import com.tellelor.sdk.nads.ad.BiddingAdapter;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.model.BidResponseAdBean;
import com.tellelor.sdk.nads.service.AdCtrlManager;
import com.tellelor.sdk.nads.util.SparseArrayUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FbiddingBanner extends BannerAdAdapter implements BiddingAdapter {

    /**
     * Counts the loadAd() calls that get past the needLoad and null-adData checks; it is only ever
     * incremented.
     */
    public int loadNum = 0;
    /**
     * Starts true and is cleared once a banner loads; while it is false loadAd() returns at once,
     * and only loadAdBanner() sets it back to true.
     */
    private boolean needLoad = true;
    /**
     * appId is the part of placementId before the first underscore, worked out in loadAd().
     */
    private String placementId, appId;//广告平台投放的placementId，appId

    //获取回执
    public FBAdBidResponse currentBidResponse;

    /**
     * Pool of successful bid responses. fetchBid adds each success and drops the cheapest when a
     * third arrives, getBannerView removes the one being shown, and loadAd removes entries older
     * than 1800 seconds.
     */
    public ArrayList<FBAdBidResponse> fbAdBidResponseArrayList = new ArrayList<>();
    private AdView adView;

    //回执拉取成功的时间(秒)
    public long loadTime;
    /**
     * Keys are the string form of the hashCode of a response's toString(); values are the fetch
     * time in milliseconds, unlike loadTime, which is in seconds.
     */
    public HashMap<String, Long> loadTimeMap = new HashMap();

    //判断是否已收到过win请求
    public boolean winNum;
    //判断是否收到过loss
    public boolean loss = false;



    /**
     * Listener attached to the AdView built in win(); it forwards results to adsListener and keeps
     * the ready flag that isReady() returns.
     */
    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

                // needLoad is left as it was, so after an error a later loadAd() can fetch a new
                // bid.
                ready = false;
                adsListener.onAdError(adData, error.getErrorCode() + " Message: ->" + error.getErrorMessage(), null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ready = true;
                // From here loadAd() does nothing until loadAdBanner() sets needLoad again.
                needLoad = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
    }

    /**
     * Requests one banner bid; the callback switches to the UI thread of BaseAgent.currentActivity
     * before it touches the pool and the flags.
     */
    private void fetchBid(final Context context) {

        if (DLog.isDebug()) {
            DLog.d("FbiddingBanner", "开始请求fbiddingBanner回执...", adData.name, "banner", adData.page, "fbiddingBanner placementId = " + placementId + " appId = " + appId);
        }

        // appId is passed both as the app id and as the platform id.
        FBAdBidRequest fbAdBidRequest = new FBAdBidRequest(context, appId, placementId, FBAdBidFormat.BANNER_HEIGHT_50).withPlatformId(appId);

        if (DLog.isDebug()) {
            DLog.d("FbiddingBanner", "开始拉取fbiddingBanner回执...", adData.name, "banner", adData.page, "fbiddingBanner start getFBBid " + placementId);
        }

        fbAdBidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(FBAdBidResponse fbAdBidResponse) {

                BaseAgent.currentActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Cleared on both success and failure, so the next loadAd(AdBase) is no
                        // longer blocked by its loading guard.
                        loading = false;
                        if (fbAdBidResponse.isSuccess()) {

                            loadTime = (System.currentTimeMillis() / 1000);
                            DLog.d("fbiddingBanner bidding成功拉取回执时间... " + loadTime);
                            // Stored under the same key that loadAd() later uses to find expired
                            // responses.
                            loadTimeMap.put(String.valueOf(fbAdBidResponse.toString().hashCode()), System.currentTimeMillis());
                            if (DLog.isDebug()) {

                                DLog.d("FbiddingBanner", "fbiddingBanner回执拉取成功!", adData.name, "banner", adData.page, "fbiddingBanner fbAdBidResponse: " + fbAdBidResponse.isSuccess());
                            }

                            //将最新回执加入集合
                            fbAdBidResponseArrayList.add(fbAdBidResponse);
                            DLog.d("FbiddingBanner", "获取当前最新的回执价格...", adData.name, "banner", null, "最新内竞价格为: " + fbAdBidResponse.getPrice() + " 已添加到集合中...");

                            //bidding内竞
                            DLog.d("FbiddingBanner", "开始bidding内部竞价...", adData.name, "banner", adData.page, "fbiddingBanner  bidding");

                            //默认获取集合里最新的回执的价格为最大价格
                            FBAdBidResponse max = fbAdBidResponse;
                            // Only read for logging below.
                            boolean newestIsMax = true;

                            if (fbAdBidResponseArrayList.size() == 2) {
                                for (FBAdBidResponse fbAdBidResp : fbAdBidResponseArrayList) {
                                    DLog.d("FbiddingBanner", "内竞...", adData.name, "banner", adData.page, "该集合大小为2，集合的Price为: " + fbAdBidResp.getPrice());
                                }
                            }

                            // max starts as the newest response and is replaced only by a strictly
                            // higher price, so ties keep the newest. Example: pool prices 1.2 and
                            // then 0.8 (newest) give max = 1.2 and newestIsMax = false.
                            for (FBAdBidResponse fbAdBidResp : fbAdBidResponseArrayList) {
                                if (max.getPrice() < fbAdBidResp.getPrice()) {

                                    DLog.d("FbiddingBanner", "内竞..", adData.name, "banner", adData.page, "获取的新回执价格低于集合里最高价格  新回执价格: " + max.getPrice() + " 集合最高价格 : " + fbAdBidResp.getPrice());
                                    max = fbAdBidResp;
                                    newestIsMax = false;
                                }
                            }

                            //当集合里存在3个价格，需要去除一个最小值
                            if (fbAdBidResponseArrayList.size() == 3) {

                                // With three entries, the first entry holding the lowest price is
                                // told it lost and is removed, so the pool keeps at most two.
                                // Because ties in max favour the newest, the removed entry is
                                // never max. Example: prices 1.0, 0.5, 0.7 remove 0.5.
                                FBAdBidResponse minBid = null;
                                for (FBAdBidResponse fbAdBidResp : fbAdBidResponseArrayList) {

                                    DLog.d("FbiddingBanner", "bidding集合里的价格为...", adData.name, "banner", adData.page, "Price: " + fbAdBidResp.getPrice() + " ");

                                    if (minBid == null) {
                                        minBid = fbAdBidResp;
                                    }

                                    if (minBid.getPrice() > fbAdBidResp.getPrice()) {
                                        minBid = fbAdBidResp;
                                    }
                                }

                                DLog.d("FbiddingBanner", "集合大小为3，bidding内竞价...", adData.name, "banner", adData.page, "移除最低价: " + minBid.getPrice() + "，发送loss....");

                                //通知最低价回执loss
                                minBid.notifyLoss();
                                fbAdBidResponseArrayList.remove(minBid);
                            }

                            // Only logged; the choice of max does not depend on this flag.
                            if (!newestIsMax) {
                                DLog.d("FbiddingBanner", "获取当前最新的回执价格...", adData.name, "banner", null, " 内竞失败 ");
                            }


                            //最高价回执与当前回执不同时，替换当前回执并重新开始检查竞价
                            if ((max != currentBidResponse)) {
                                // Only a change of best response resets winNum, updates the score
                                // and restarts AdManager's bidding check; if the same response
                                // stays best, none of this is repeated.
                                currentBidResponse = max;
                                winNum = false;
                                //以当前回执价格作为分数
                                if (adData != null && adData instanceof AdsData) {
                                    ((AdsData) adData).score = currentBidResponse.getPrice();
                                }
                                AdManager.getInstance().startCheckBidding("banner");
                            }
                        } else {

                            if (DLog.isDebug()) {
                                DLog.d("FbiddingBanner", "bidBanner", adData.name, "banner", adData.page, "fbidding isSuccess ErrorMessage:" + fbAdBidResponse.getErrorMessage() + " HttpStatusCode:" + fbAdBidResponse.getHttpStatusCode());
                            }
                            // A failed fetch with an empty pool stops here and never reaches the
                            // outside auction.
                            if (fbAdBidResponseArrayList.isEmpty()) {

                                DLog.d("FbiddingBanner...bid请求失败判断缓存池集合内没有值直接 ->return");
                                return;
                            } else {
                                //请求失败时沿用当前回执价格
                                if (currentBidResponse != null) {
                                    // The earlier best price is written back as the score so the
                                    // outside auction still has a price to use.
                                    if (adData != null && adData instanceof AdsData) {
                                        ((AdsData) adData).score = currentBidResponse.getPrice();
                                    }
                                    DLog.d("FbiddingBannerbid请求失败...缓存池集合内有值取值集合最高价去外竞开始外竞... 价格为：" + currentBidResponse.getPrice());
                                }
                            }

                        }

                        //有广告正在展示时不进行外竞
                        if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, "banner".hashCode())) {

                            // While a banner is registered in onShowMap no outside auction starts;
                            // the fetched bid stays pooled for later.
                            DLog.d("FbiddingBanner", "判断当前是否有广告正在展示...", "checkFBidding", "banner", null, "正在展示广告,逻辑停止...  -> 返回return");

                            return;
                        } else {

                            DLog.d("FbiddingBanner", "判断当前是否有广告正在展示...", "checkFBidding", "banner", null, "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
                            // Clearing loss lets a later loss() notify the current response again
                            // before the banner is marked biddable and AdManager checks the bids.
                            loss = false;
                            AdManager.canbidValueMap.put("banner", true);
                            AdManager.getInstance().checkFBidding("banner");
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns false when the impression count has reached its maximum or when AdCtrlManager's init
     * or load check rejects this ad; adData is cast to AdsData without a type check.
     */
    private boolean checkLoadConditions() {
        boolean isMax;
        AdsData adsBean = (AdsData) adData;
        isMax = adsBean.current_impressions.had_impressions >= adsBean.current_impressions.max_impressions;
        if (isMax) {
            DLog.d("native _Fbidding isMAX " + isMax + "bidding到了最大的展示数 ->return");
            return false;
        }
        boolean initFilterFlag, loadFilterFlag;
        initFilterFlag = AdCtrlManager.getInstance().checkInit(adsBean.type, adsBean.name);
        loadFilterFlag = AdCtrlManager.getInstance().checkLoad(adsBean.type, adsBean.name, adsBean.adId);
        if (!initFilterFlag || !loadFilterFlag) {
            DLog.d("native _Fbidding " + "...检查初始化受close_init控制与否 : " + initFilterFlag
                    + "  检查加载受close_load控制与否 : " + loadFilterFlag + " -> returen");
            return false;
        }
        return true;
    }

    @Override
    public void loadAd() {
        // A loaded banner is not fetched again; loading is cleared so loadAd(AdBase) is not
        // blocked.
        if (!needLoad) {
            loading = false;
            return;
        }
        if (adData == null) {
            return;
        }

        loadNum++;

        try {
            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }

            if (Constant.childDirected) {
                AdSettings.setIsChildDirected(true);
            }

            placementId = adData.adId;
            // Example: adId "123_456" gives appId "123". Without an underscore indexOf returns -1,
            // substring throws, and the catch below clears loading.
            int appIdSeparatorIndex = placementId.indexOf("_");
            appId = placementId.substring(0, appIdSeparatorIndex);

            if (!checkLoadConditions()) {
                loading = false;
                return;
            }
            // Expiry sweep: i moves on only when nothing is removed, because a removal shifts the
            // next element into slot i. Entries with no time recorded are kept. Example: a
            // response fetched 1900 seconds ago is removed, and one fetched exactly 1800 seconds
            // ago stays.
            int i = 0;
            while (i < fbAdBidResponseArrayList.size()) {
                String hashCode = String.valueOf(fbAdBidResponseArrayList.get(i).toString().hashCode());
                if (loadTimeMap.containsKey(hashCode)) {
                    long loadTimeReduce = System.currentTimeMillis() - loadTimeMap.get(hashCode);
                    if ((loadTimeReduce / 1000) > 1800) {
                        fbAdBidResponseArrayList.remove(i);
                        loadTimeMap.remove(hashCode);
                        DLog.d("FbiddingBanner " + "...后台超时30分钟过滤已经超时的response 从集合移除该bid回执价格 ");
                        continue;
                    }
                }
                i++;
            }
            // Stays true until the fetchBid callback runs on the UI thread.
            loading = true;
            fetchBid(AppStart.mApp);//请求回执
        } catch (Exception e) {
            loading = false;
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void loadAd(AdBase adData) {
        // A null argument keeps the previous adData. The loading check comes after that
        // assignment, so a call made during a fetch replaces adData but does not start a second
        // fetch.
        if (adData != null) {
            this.adData = adData;
        }
        if (loading) {
            return;
        }
        if (adData == null) {
            return;
        }
        if (adData.adId == null || TextUtils.isEmpty(adData.adId)) {
            return;
        }
        this.adData.adLoadedTime = 0;
        this.adData.adStartLoadTime = System.currentTimeMillis();
        this.adData.lastLoadFailedTime = 0;
        // Set before calling loadAd(); each early return there, the catch block and the fetchBid
        // callback clear it again.
        loading = true;

        loadAd();
    }


    /**
     * Forces a new fetch even after a banner has loaded.
     */
    public void loadAdBanner() {
        needLoad = true;
        loadAd();
    }

    @Override
    public View getBannerView() {
        // Called when the banner is shown: the current response is told it won and leaves the
        // pool, the banner is marked not biddable, and random bidding stops. The returned adView
        // is the one built by the latest win(), or null if win() never built one.
        if (currentBidResponse != null) {
            DLog.d("FbiddingBanner", "bidding外竞价", "fbidding", "banner", null, "Ad score < fbidding price fbidding send win ");
            currentBidResponse.notifyWin();

            DLog.d("FbiddingBanner", "bidding缓存池中移除当前回执...", "fbidding", "banner", null, "移除当前回执的价格..." + currentBidResponse.getPrice());
            fbAdBidResponseArrayList.remove(currentBidResponse);
        }
        currentBidResponse = null;

        DLog.d("FbiddingBanner", "bidding展示广告", "fbidding", "banner", null, "canBid 置为 false");
        AdManager.canbidValueMap.put("banner", false);

        //同时关闭随机拉取
        DLog.d("FbiddingBanner", "bidding", "fbidding", "banner", null, "关闭随机拉取...");
        AdManager.getInstance().stopRadomBidding("banner");
        return adView;
    }


    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "fbidding";
    }

    @Override
    public boolean isFbidPriceSuccess() {
        // Depends only on the current best response; a failed fetch does not clear it.
        return currentBidResponse != null && currentBidResponse.isSuccess();
    }

    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        // This adapter always returns null here.
        return null;
    }

    public boolean isStartRandomBidding = false;

    /**
     * 每个来源均需重载的方法(收到loss后)
     */

    @Override
    public void loss(BidResponseAdBean maxBid) {
        // Only the first loss counts until fetchBid clears the flag. The response stays in the
        // pool and remains currentBidResponse, so a later fetch can still rank it.
        if(loss){
            return;
        }
        if (currentBidResponse == null) {

            DLog.d("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        //请求回执loss
        currentBidResponse.notifyLoss();
        loss = true;
        AdManager.getInstance().startRandomBidding("banner");
    }


    @Override
    public void win(BidResponseAdBean maxBid) {

        // Ignores repeated wins until a new best response arrives.
        if (winNum) {
            DLog.d("FbiddingBanner", "已经竞价成功...", "fbAdBidResponse", "banner", null, "逻辑停止...返回！");
            return;
        }

        if (currentBidResponse == null) {
            DLog.d("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }

        DLog.d("FbiddingBanner", "开始去拉取广告load bidAd...", "fbAdBidResponse", "banner", null, "loadAdFromBid！");
        winNum = true;
        // Bidding checks stop before the posted load runs; it is posted to BaseAgent.HANDLER, so
        // currentBidResponse may change or become null before it runs.
        AdManager.getInstance().stopCheckBidding("banner");
        BaseAgent.HANDLER.post(new Runnable() {

            public void run() {
                if (currentBidResponse == null) {
                    DLog.d("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "Banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
                    return;
                }
                // The placement id and the payload come from the same winning response;
                // createAdListener reports whether the load succeeded.
                adView = new AdView(AppStart.mApp, currentBidResponse.getPlacementId(), AdSize.BANNER_HEIGHT_50);
                adView.setGravity(Gravity.BOTTOM);
                adView.setAdListener(createAdListener());
                adsListener.onAdStartLoad(adData);
                adView.loadAdFromBid(currentBidResponse.getPayload());
            }
        });
    }
}
