/*
 * Runs the bidding flow for native ads through the Facebook bidding SDK: it fetches a bid, lets
 * the AdManager weigh it against other sources, loads the ad when the bid wins, and shows it.
 * loadAd checks impression caps and control switches, drops stale bids and requests a new one.
 * Each successful bid joins bidResponseList, which is sorted by bidSorter and cut to its top two
 * entries, with the dropped bids sent notifyLoss. The AdManager reads getMaxBidResponseAdBean and
 * then calls win or loss. win loads the ad from the bid payload, and AdListener adds the loaded
 * bean to bidAdsList. isReady picks the first loaded bean that has not timed out into pendingBid,
 * and bindView shows it, reports the win and removes it from both lists, which share the same
 * BidResponseAdBean instances.
 */
package com.tellelor.sdk.nads.ad.fbidding;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.DLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.tellelor.sdk.R;
import com.tellelor.sdk.ads.common.AdType;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.BiddingAdapter;
import com.tellelor.sdk.nads.ad.NativeAdAdapter;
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

public class FbiddingNative extends NativeAdAdapter implements BiddingAdapter {
    private String appId;
    private AdChoicesView adChoicesView;
    /**
     * Pool of received bids. After each successful bid response it holds at most two entries, and
     * entries leave it on response timeout, load error, trimming or display.
     */
    public ArrayList<BidResponseAdBean> bidResponseList = new ArrayList<>();
    /**
     * Beans whose ad has finished loading; only onAdLoaded adds to it, so only these can be chosen
     * by isReady.
     */
    public ArrayList<BidResponseAdBean> bidAdsList = new ArrayList<>();
    private BidResponseSort bidSorter = new BidResponseSort();
    /**
     * Bean chosen by the last isReady call that returned true; bindView shows and consumes it.
     */
    BidResponseAdBean pendingBid = null;

    /**
     * Sorts the loaded beans and walks them in order. Each bean whose loaded ad has timed out gets
     * notifyLoss and is queued for removal, and the first fresh bean becomes pendingBid, with its
     * price written into the score. For example, sorted [A timed out, B fresh, C] makes A lose, B
     * pending and leaves C untouched, returning true. If every bean has timed out, all of them are
     * dropped and the method returns false.
     */
    @Override
    public boolean isReady() {
        if (bidAdsList != null&&bidAdsList.size() > 0) {
            Collections.sort(bidAdsList, bidSorter);
            BidResponseAdBean willShowBidAdBean = null;
            ArrayList<BidResponseAdBean> killList = null;
            ArrayList<BidResponseAdBean>  removeAds = null;
            for (BidResponseAdBean bidAdBean : bidAdsList) {
                if (bidAdBean.isAdLoadedTimeOut()) {
                    if (bidAdBean.isAdLoadedTimeOut()) {
                        if(removeAds == null){
                            removeAds = new ArrayList<>();
                        }
                        bidAdBean.bidResponse.notifyLoss();
                        removeAds.add(bidAdBean);
                        DLog.d("FbiddingNative [isReady] isAdLoadedTimeOut: " + bidAdBean.bidResponse.getPrice() + " _next will remove_notifyLoss");
                        //过滤本地回执
                        if(bidResponseList.contains(bidAdBean)){
                            if(killList == null){
                                killList = new ArrayList<>();
                            }
                            killList.add(bidAdBean);
                        }

                    }
                    continue;
                }
                willShowBidAdBean = bidAdBean;
                pendingBid = willShowBidAdBean;
                ((AdsData)adData).score = pendingBid.bidResponse.getPrice();
                DLog.d("FbiddingNative [isReady] has willShowBidAdBean");
                break;
            }
            // Removal waits until after the loop because removing from bidAdsList inside its own
            // for-each would throw ConcurrentModificationException.
            if(killList!= null)
                bidResponseList.removeAll(killList);
            if(removeAds != null)
                bidAdsList.removeAll(removeAds);


            if (willShowBidAdBean != null) {
                return true;
            }
        }else{
            DLog.d(" FbiddingNative [isReady] bidAdsList is null");
        }
        return false;
    }
    /**
     * Load listener bound to a single bid, so each loadAdFromBid call reports into its own bean.
     */
    class AdListener implements NativeAdListener {
        BidResponseAdBean bidBean;

        public AdListener(BidResponseAdBean bid){
            this.bidBean = bid;
        }
        @Override
        public void onError(Ad ad, AdError error) {
            loading = false;
            adsListener.onAdError(adData, error.getErrorCode() + " Message: ->" + error.getErrorMessage(),null);
            bidBean.bidResponse.notifyLoss();
            bidAdsList.remove(bidBean);
            bidResponseList.remove(bidBean);
            if (DLog.isDebug()) {
                DLog.d("FbiddingNative _bidding广告...send.....loss: ");
                DLog.d("FbiddingNative _bidding广告缓存失败移除该集合的回执...  ");
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loading = false;
            bidBean.ad = ad;
            bidBean.adLoadedTime = System.currentTimeMillis();
            bidAdsList.add(bidBean);
            adsListener.onAdLoadSucceeded(adData);
            ready = true;
        }


        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            adsListener.onAdShow(adData);
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            if (DLog.isDebug()) {
                DLog.d("FbiddingNative FacebookNativeBidding ad finished downloading all assets.");
            }
        }
    }

    /**
     * Drops every bid whose response has timed out from bidResponseList. From bidAdsList it drops
     * only those whose loaded ad has also timed out, so a loaded ad with an expired response can
     * still be shown. Unlike isReady, this method sends no notifyLoss. Removal is deferred past
     * the loop to avoid concurrent modification.
     */
    private void removeTimedOutResponses() {
        ArrayList<BidResponseAdBean>  remove = null;
        ArrayList<BidResponseAdBean>  removeAds = null;

        for (BidResponseAdBean bidAdBean : bidResponseList) {
            if (bidAdBean == null || !bidAdBean.isResponseTimeOut()) {
                continue;
            }
            if(remove == null){
                remove = new ArrayList<>();
            }
            remove.add(bidAdBean);
            DLog.d("FbiddingNativeFbiddingNative checkResponseTimeOut isResponseTimeOut: " +bidAdBean.bidResponse.getPrice());
            if(bidAdsList.contains(bidAdBean)){
                if(bidAdBean.isAdLoadedTimeOut()){
                    if(removeAds==null){
                        removeAds = new ArrayList<>();
                    }
                    removeAds.add(bidAdBean);
                    DLog.d("FbiddingNativeFbiddingNative checkResponseTimeOut isAdLoadedTimeOut: " +bidAdBean.bidResponse.getPrice());
                }
            }
        }
        if(remove != null){
            bidResponseList.removeAll(remove);
        }
        if(removeAds != null){
            bidAdsList.removeAll(removeAds);
        }
    }
    /**
     * Starts a bid request unless adData is missing or shouldSkipLoad says no. loading stays true
     * until the bid response arrives on the UI thread, or until an exception here resets it and
     * reports the error.
     */
    @Override
    public void loadAd() {
        try {
            if(adData == null){
                DLog.d("FbiddingNative_ adData is null");
                loading = false;
                return;
            }
            if(shouldSkipLoad())
            {
                loading = false;
                return;
            }

            adData.adStartLoadTime = System.currentTimeMillis();
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            loading = true;
            if (!TextUtils.isEmpty(Constant.fbTestId))
                AdSettings.addTestDevice(Constant.fbTestId);
            if(Constant.childDirected){
                AdSettings.setIsChildDirected(true);
            }
            // The app id is the part of adId before the first underscore, so "123_456" gives
            // "123". An adId without an underscore makes substring throw, which the catch reports
            // as a load error.
            appId = adData.adId.substring(0, adData.adId.indexOf("_"));
            // Stale bids are pruned before the new request, so the sort and trim in requestBid
            // only see live ones.
            removeTimedOutResponses();
            requestBid(AppStart.mApp);
        } catch (Exception e) {
            loading = false;
            DLog.e("loadAd error", e);
            adsListener.onAdError(adData, "FbiddingNative loadAd error!", e);
        }
    }
    /**
     * Requests a native-format bid that uses appId as both the app and platform id and the full
     * adId as the placement.
     */
    private void requestBid(final Context context) {
        if (DLog.isDebug()) {
            DLog.d("FbiddingNative", "FbiddingNative 开始请求fbiddingNative回执...", adData.name, "native", adData.page, "fbiddingNative placementId = " + adId + " appId = " + appId);
        }
        FBAdBidRequest fbAdBidRequest = (new FBAdBidRequest(context, appId, adData.adId, FBAdBidFormat.NATIVE)).withPlatformId(appId);
        if (DLog.isDebug()) {
            DLog.d("FbiddingNative", "FbiddingNative 开始拉取fbiddingNative回执...", adData.name, "native", adData.page, "fbiddingNative start getFBBid " + adId);
        }
        fbAdBidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
            public void handleBidResponse(final FBAdBidResponse response) {
                // The response is handled on the current activity's UI thread, where the shared
                // lists are also changed.
                BaseAgent.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        loading = false;
                        if (response.isSuccess()) {
                            long nowTime = System.currentTimeMillis();
                            BidResponseAdBean bidAdBean = new BidResponseAdBean(adData, nowTime, response);
                            if (DLog.isDebug()) {
                                DLog.d("FbiddingNative",
                                        "FbiddingNative 新回执拉取成功!", adData.name, "native", adData.page,
                                        "Time: " + nowTime + " _Price: " + response.getPrice());
                            }
                            DLog.d("FbiddingNative", "FbiddingNative 开始bidding内部竞价...", adData.name, "native", adData.page, "fbiddingNative bidding");
                            // After sorting, the new bean is the winner of the internal auction
                            // only if it lands first.
                            bidResponseList.add(bidAdBean);
                            Collections.sort(bidResponseList, bidSorter);
                            BidResponseAdBean maxBid = bidResponseList.get(0);
                            if (maxBid == bidAdBean) {
                                DLog.d("FbiddingNativeFbiddingNative  新回执内竞成功!");
                            } else {
                                DLog.d("FbiddingNativeFbiddingNative 新回执内竞失败, maxPrice: " + maxBid.bidResponse.getPrice());
                            }
                            // Keeps only the first two bids. With [A, B, C], C gets notifyLoss and
                            // is removed from both lists.
                            if (bidResponseList.size() > 2) {
                                List<BidResponseAdBean> killList = bidResponseList.subList(2, bidResponseList.size());
                                for (BidResponseAdBean killBean : killList) {
                                    killBean.bidResponse.notifyLoss();
                                    if (bidAdsList.contains(killBean)) {
                                        bidAdsList.remove(killBean);
                                    }
                                    DLog.d("FbiddingNative 扔掉超出的低价回执: " + killBean.bidResponse.getPrice() + "_notifyLoss");
                                }
                                bidResponseList.removeAll(killList);
                            }
                            // A new bid restarts the AdManager's bidding check; a failed request
                            // skips this.
                            AdManager.getInstance().startCheckBidding("native");
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("FbiddingNative", "FbiddingNative bidNative", adData.name, "native", adData.page, "fbidding isSuccess ErrorMessage:" + response.getErrorMessage() + " HttpStatusCode:" + response.getHttpStatusCode());
                            }
                            // A failed request with an empty pool stops here. If the pool still
                            // holds bids, control falls through so the best stored bid can still
                            // compete externally.
                            if (bidResponseList == null || bidResponseList.size() == 0) {
                                DLog.d("FbiddingNativeFbiddingNative...bid请求失败判断缓存池集合内没有值直接 ->return");
                                return;
                            }
                            DLog.d("FbiddingNativeFbiddingNative bid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
                        }
                        // While a native ad is on screen, nothing further happens. Otherwise
                        // canBid is set for native and the external check runs.
                        if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_NATIVE_HASH)) {
                            DLog.d("FbiddingNative", "FbiddingNative 判断当前是否有广告正在展示...", "checkFBidding", "native", null, "正在展示广告,逻辑停止...  -> 返回return");
                        } else {
                            AdManager.canbidValueMap.put("native", true);
                            AdManager.getInstance().checkFBidding("native");
                            DLog.d("FbiddingNative", "FbiddingNative 判断当前是否有广告正在展示...", "checkFBidding", "native", null, "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
                        }
                    }
                });
            }
        });
    }
    /**
     * Returns true when had_impressions has reached max_impressions, as with max 5 and had 5. It
     * also returns true when AdCtrlManager blocks init or load for this type and name; load goes
     * ahead only when both checks pass.
     */
    private boolean shouldSkipLoad() {
        boolean isMAX = ((AdsData) adData).current_impressions.max_impressions <= ((AdsData) adData).current_impressions.had_impressions;
        if (isMAX) {
            DLog.d("nativeFbiddingNative _Fbidding isMAX " + isMAX + "bidding到了最大的展示数 ->return");
            return true;
        }



        // 控制
        boolean skipLoad;
        boolean isCanInit =
                AdCtrlManager.getInstance().checkInit(((AdsData) adData).type, ((AdsData) adData).name);
        boolean isCanLoad =
                AdCtrlManager.getInstance().checkLoad(((AdsData) adData).type, ((AdsData) adData).name,
                        ((AdsData) adData).adId);
        DLog.d("nativeFbiddingNative ...检查初始化受close_init控制与否 : " + isCanInit + "  检查加载受close_load控制与否 : " + isCanLoad);
        skipLoad = (!isCanInit || !isCanLoad);
        return skipLoad;
    }

    @Override
    public String getName() {

        return "fbidding";
    }


    /**
     * Returns null when the pool is empty. Otherwise it sorts the pool, returns its first bean and
     * copies that bean's price into adData's score.
     */
    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        if(bidResponseList  == null || bidResponseList.size()==0){
            return null;
        }
        Collections.sort(bidResponseList, bidSorter);//排序
        BidResponseAdBean maxBean = bidResponseList.get(0);
        if(adData != null && adData instanceof AdsData){

            ((AdsData)adData).score = maxBean.bidResponse.getPrice();
        }
        return maxBean;
    }

    @Override
    public boolean isFbidPriceSuccess() {
        // This adapter always reports false.
        return false;
    }

    @Override
    public void loss(BidResponseAdBean bidResponseAdBean) {
        if (bidResponseAdBean == null) {
            DLog.d("FbiddingNative", "FbiddingNative 检测请求回来的回执是null...", "fbAdBidResponse", "native", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        loading = false;
        bidResponseAdBean.bidResponse.notifyLoss();
        DLog.d("FbiddingNative _bidding广告...send.....loss: ");
        AdManager.getInstance().startRandomBidding("native");
    }

    @Override
    public void win(BidResponseAdBean bidResponseAdBean) {
        if (bidResponseAdBean == null) {
            DLog.d("FbiddingNative", "FbiddingNative 检测请求回来的回执是null...", "fbAdBidResponse", "native", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        DLog.d("FbiddingNative", "FbiddingNative 开始去拉取广告load bidAd...", "fbAdBidResponse", "native", null, "loadAdFromBid！");
        AdManager.getInstance().stopCheckBidding("native");

        loading = false;
        if (bidAdsList.contains(bidResponseAdBean)) {
            DLog.d("FbiddingNative has filled ad, " + bidResponseAdBean.bidResponse.getPrice());
            return;
        }

        BaseAgent.HANDLER.post(new Runnable() {

            @Override
            public void run() {
                NativeAd bid_nativeAd = new NativeAd(AppStart.mApp, bidResponseAdBean.bidResponse.getPlacementId());
                bid_nativeAd.setAdListener(new AdListener(bidResponseAdBean));
                adsListener.onAdStartLoad(adData);
                bid_nativeAd.loadAdFromBid(bidResponseAdBean.bidResponse.getPayload());
            }
        });
    }
    /**
     * Depends on isReady having set pendingBid. It inflates the layout at designWidth by
     * designHeight, centred, and fills in the ad's text, tag and AdChoices view. It then registers
     * the clickable views and, once the ad is placed, sends notifyWin and drops the bean from both
     * pools. Any exception is only logged.
     */
    @Override
    public void bindView(String page) {
        try {
            if (adData != null)
                adData.page = page;
            NativeAd nativeAd = (NativeAd) pendingBid.ad;
            if (nativeAd == null) {
                DLog.d("FbiddingNativeFbiddingNative nativeAd == null -> return! ");
                return;
            }
            View rootView;
            LayoutInflater mInflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(mInflater == null){
                return;
            }
            rootView = (ViewGroup) mInflater.inflate(R.layout.tellelor_native_mediaview, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(designWidth, designHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootView.setLayoutParams(layoutParams);

            // Failure to build the AdChoices view is reported but does not stop the ad from being
            // shown.
            try {
                adChoicesView = new AdChoicesView(AppStart.mApp, nativeAd, true);
            } catch (Exception e) {
                adChoicesView = null;
                adsListener.onAdError(adData,"FbiddingNative add adChoicesView error!",e);
            }
            NativeAdLayout native_ad_Layout = rootView.findViewById(R.id.tellelor_adLayout);
            LinearLayout adChoicesContainer = rootView.findViewById(R.id.tellelor_adTagLayout);
            AdIconView nativeAdIcon = rootView.findViewById(R.id.tellelor_nativeAdIcon);
            TextView nativeAdTitle = rootView.findViewById(R.id.tellelor_nativeAdTitle);
            TextView nativeAdSocialContext = rootView.findViewById(R.id.tellelor_nativeAdDesc);
            MediaView nativeAdMedia = rootView.findViewById(R.id.tellelor_nativeAdMedia);
            TextView nativeAdCallToAction = rootView.findViewById(R.id.tellelor_nativeAdCallToAction);

            String callToAction = nativeAd.getAdCallToAction();
            String advertiserName = nativeAd.getAdvertiserName();
            String socialContext = nativeAd.getAdBodyText();
            nativeAdCallToAction.setText(callToAction);
            nativeAdTitle.setText(advertiserName);
            nativeAdSocialContext.setText(socialContext);
            TextView ad_tag = new TextView(AppStart.mApp);
            ad_tag.setTextSize(12);
            ad_tag.setTextColor(Color.GRAY);
            ad_tag.setText(R.string.tellelor_adTag);
            // Returning true consumes touches on the tag, so they never reach the ad layout.
            ad_tag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            adChoicesContainer.addView(ad_tag);
            if (adChoicesView != null) {
                // A view can have only one parent, so it is detached first; addView would
                // otherwise throw.
                if (adChoicesView.getParent() != null) {
                    ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
                }
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                adChoicesView.measure(widthMeasureSpec, heightMeasureSpec);
                // The AdChoices view is given a width equal to its measured height, with its
                // height wrapping its content.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adChoicesView.getMeasuredHeight(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adChoicesContainer.addView(adChoicesView, lp);
            }
            List<View> clickableViews = new ArrayList<>(1);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdIcon);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(native_ad_Layout);

            // The root view is added and registered for clicks and impressions only when adLayout
            // exists.
            if(adLayout != null){
                adLayout.removeAllViews();
                adLayout.addView(rootView);
                nativeAd.registerViewForInteraction(native_ad_Layout,nativeAdMedia, nativeAdIcon,clickableViews);
            }

            if (adLayout != null) {
                adLayout.setBackgroundColor(0);
            }
            loading = false;
            this.ready = false;
            //本次展示的回执
            if (pendingBid == null) {
                DLog.d("FbiddingNative", "FbiddingNative 检测请求回来的回执是null...", "fbAdBidResponse", "native", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
                return;
            }

            DLog.d("FbiddingNative", "FbiddingNative bidding外竞价", "fbidding", "native", null, "Ad score < fbidding price fbidding send win ");
            // The win is sent only at display time. The bean is then removed from both pools so it
            // cannot be shown twice.
            pendingBid.bidResponse.notifyWin();
            bidAdsList.remove(pendingBid);
            bidResponseList.remove(pendingBid);
            DLog.d("FbiddingNative", "FbiddingNative bidding缓存池中移除当前回执...", "fbidding", "native", null, "移除当前回执的价格..." + pendingBid.bidResponse.getPrice());
            DLog.d("FbiddingNativeFbiddingNative [show] remove response and ad");
            DLog.d("FbiddingNative", "FbiddingNative bidding展示广告", "fbidding", "native", null, "canBid 置为 false");
            // Clears the native canBid flag that requestBid sets, and stops random bidding while
            // this ad is displayed.
            AdManager.canbidValueMap.put("native", false);
            DLog.d("FbiddingNative", "FbiddingNative bidding", "fbidding", "native", null, "关闭随机拉取...");
            AdManager.getInstance().stopRadomBidding("native");
        } catch (Exception e) {
            DLog.e( "bindView error", e);
        }
    }
}
