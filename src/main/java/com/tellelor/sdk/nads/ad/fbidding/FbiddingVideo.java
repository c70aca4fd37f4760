/*
 * Requests rewarded-video bids from the Facebook bidding SDK, keeps them in a price-ranked pool,
 * loads the ad for a bid that wins, and shows the best loaded ad. loadAd checks the impression cap
 * and load controls, derives appId, prunes expired bids, then requests a bid. The bid callback
 * adds the response to bidResponseList, keeps the top two, and hands control to AdManager for the
 * external auction, which then calls win or loss. win loads the ad from the bid payload, and
 * AdListener adds it to bidAdsList. isReady picks willShowBidAdBean, which show plays before
 * removing it from both lists.
 */
package com.tellelor.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.tellelor.sdk.ads.common.AdType;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.BiddingAdapter;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;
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

public class FbiddingVideo extends VideoAdAdapter implements BiddingAdapter {
	/**
	 * Set in loadAd to the part of adData.adId before the first underscore; for "123_456" it is
	 * "123". With no underscore, substring(0, -1) throws, loadAd's catch logs it, and no bid is
	 * requested.
	 */
	private String appId;
	
	/**
	 * Every received bid, ranked by bidSorter with the best at index 0 after each sort; trimmed to
	 * two entries after each new response.
	 */
	public ArrayList<BidResponseAdBean> bidResponseList = new ArrayList<BidResponseAdBean>();
	/**
	 * Bids whose ads have finished loading (added in AdListener.onAdLoaded); entries are also kept
	 * in bidResponseList until they time out, show or fail.
	 */
	public ArrayList<BidResponseAdBean> bidAdsList = new ArrayList<BidResponseAdBean>();
	private BidResponseSort bidSorter = new BidResponseSort();
	
	/**
	 * Chosen by isReady and played by show; show returns early if isReady never found a usable ad.
	 */
	BidResponseAdBean willShowBidAdBean = null;
	
	// 请求fb回执
	private void requestFbBid(final Context context) {
		if(DLog.isDebug()){
			DLog.d("FbiddingVideo"," FbiddingVideo 开始请求fbiddingVideo回执...",
					adData.name, "video", adData.page,
					"fbiddingVideo placementId = " + adId +" appId = "+appId);
		}
		// adData.adId is the placement, and appId is used both as the app id and the platform id.
		FBAdBidRequest request = new FBAdBidRequest(context, appId,
				 adData.adId,
				FBAdBidFormat.REWARDED_VIDEO).withPlatformId(appId);
		if(DLog.isDebug()){
			DLog.d("FbiddingVideo",
					"FbiddingVideo 开始拉取fbiddingVideo回执...",
					adData.name, "video",
					adData.page,
					"fbiddingVideo start getFBBid "+adId);
		}
		request.getFBBid(new FBAdBidRequest.BidResponseCallback() {
			@Override
			public void handleBidResponse(final FBAdBidResponse response) {
				// Runs the handling on the current activity's UI thread, so the loading flag and
				// both lists are changed from one thread.
				BaseAgent.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading = false;
						if (response.isSuccess()) {
							long time = System.currentTimeMillis();
							final BidResponseAdBean bean = new BidResponseAdBean(adData,
									time, response);
							if(DLog.isDebug()){
								DLog.d("FbiddingVideo",
										"FbiddingVideoFbiddingVideo 新回执拉取成功!",
										adData.name, "video",
										adData.page,
										"Time: " + time + " _Price: " + response.getPrice());
							}
							DLog.d("FbiddingVideo",
									"FbiddingVideo 开始bidding内部竞价...",
									adData.name, "video",
									adData.page,
									"fbiddingVideo  bidding");
							// 加入回执缓存集合bidResponseList
							bidResponseList.add(bean);
							// 缓存池集合进行竞价排名
							Collections.sort(bidResponseList, bidSorter);
							// After sorting, the highest bid is at index 0; comparing identity
							// only tells whether the new bid won the internal ranking, and is used
							// for logging.
							BidResponseAdBean maxAdReaponse = bidResponseList.get(0);
							if (maxAdReaponse == bean) {
								DLog.d( "FbiddingVideoFbiddingVideo 新回执内竞成功");
							} else {
								DLog.d( "FbiddingVideoFbiddingVideo 新回执内竞失败, maxPrice: "
										+ maxAdReaponse.bidResponse.getPrice());
							}
							// 当回执池子内回执数超过两个
							// 进行截取，将去除的回执价格全部通知loss,并在bidandsList中对应的loss回执
							if(bidResponseList.size() > 2){
								// Keeps only the two best bids: with three sorted bids p1, p2, p3,
								// p3 gets notifyLoss and leaves both lists.
								List<BidResponseAdBean> erase = bidResponseList.subList(2,
										bidResponseList.size());
								for (BidResponseAdBean bidItem : erase) {
									bidItem.bidResponse.notifyLoss();
									if(bidAdsList.contains(bidItem)){
										bidAdsList.remove(bidItem);
									}
									DLog.d(
										"FbiddingVideo 扔掉超出的低价回执: "
											+ bidItem.bidResponse.getPrice()
												+ "_notifyLoss");
								}
								bidResponseList.removeAll(erase);
							}
							// Called only after a successful response; a failed one falls through
							// to the external auction with the pooled bids.
							AdManager.getInstance().startCheckBidding("video");
						} else {
							if(DLog.isDebug()){
								DLog.d("FbiddingVideo",
										"FbiddingVideo", 
										adData.name, 
										"video",
										adData.page,
										"fbidding isSuccess "
										+ "ErrorMessage:" + response.getErrorMessage()
										+ " HttpStatusCode:" + response.getHttpStatusCode());
							}
							// A failed request with an empty pool has nothing to auction, so it
							// stops here.
							if(bidResponseList == null || bidResponseList.size() == 0){
								DLog.d( "FbiddingVideoFbiddingVideo...bid请求失败判断缓存池集合内没有值直接 ->return");
								return;
							}else{
								DLog.d( "FbiddingVideoFbiddingVideo bid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
							}
						}
						
						// While a video is showing, no external auction starts; otherwise canBid
						// is set true before checkFBidding so the auction may run.
						if(SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_VIDEO_HASH) ){
							DLog.d("FbiddingVideo",
									"FbiddingVideo 判断当前是否有广告正在展示...",
									"checkFBidding", "video", null,
									"正在展示广告,逻辑停止...  -> 返回return");
							return;
						}else{
							AdManager.getInstance().canbidValueMap.put("video", true);
							AdManager.getInstance().checkFBidding("video");
							DLog.d("FbiddingVideo",
									"FbiddingVideo 判断当前是否有广告正在展示...",
									"checkFBidding", "video", null,
									"当前无广告正在展示，可以进行外竞->canBid状态修改为true");
						}
					}
				});
			}
		});
	}
	
	// 是否禁止加载
	private boolean isLoadBlocked() {
		// Blocked when impressions have reached the cap (for example max 5, had 5) or when
		// AdCtrlManager refuses init or load for this ad.
		AdsData ad = ((AdsData)adData);
		boolean isMAX = ad.current_impressions.max_impressions <= ad.current_impressions
				.had_impressions;
		if (isMAX) {
			DLog.d("video" + " " + " FbiddingVideo isMAX " + isMAX+"bidding到了最大的展示数 ->return");
			return true;
		}

		boolean couldInit = AdCtrlManager.getInstance().checkInit(
				ad.type, ad.name);
		boolean couldLoad = AdCtrlManager.getInstance().checkLoad(
				ad.type, ad.name, ad.adId);
		DLog.d("video"
				+ " FbiddingVideo ...检查初始化受close_init控制与否 : "
				+ couldInit + "  检查加载受close_load控制与否 : " + couldLoad);
		return !couldInit || !couldLoad;
	}
	
	/**
	 * Collects expired entries into temporary lists and removes them after the loop, so the lists
	 * are not changed while they are iterated. A bid leaves bidAdsList only if its ad load has
	 * also timed out, and no loss is notified here.
	 */
	private void removeTimeOutBids() {
		ArrayList<BidResponseAdBean> tempBidResponse = null;
		ArrayList<BidResponseAdBean> tempAdResponse = null;
		
		for (BidResponseAdBean item : bidResponseList) {
			if(item == null)
				continue;
			if(item.isResponseTimeOut()){
				if(tempBidResponse == null)
					tempBidResponse = new ArrayList<BidResponseAdBean>();
				tempBidResponse.add(item);
				DLog.d("FbiddingVideo FbiddingVideo checkResponseTimeOut isResponseTimeOut: " + item.bidResponse.getPrice());
				if(bidAdsList.contains(item) && 
						item.isAdLoadedTimeOut()){
					if(tempAdResponse == null)
						tempAdResponse = new ArrayList<BidResponseAdBean>();
					tempAdResponse.add(item);
					DLog.d("FbiddingVideo FbiddingVideo  checkResponseTimeOut isAdLoadedTimeOut: " + item.bidResponse.getPrice());
				}
			}
		}
		if(tempBidResponse != null)
			bidResponseList.removeAll(tempBidResponse);
		if(tempAdResponse != null)
			bidAdsList.removeAll(tempAdResponse);
	}
	
	@Override
	public BidResponseAdBean getMaxBidResponseAdBean() {
		if (bidResponseList == null || bidResponseList.size() == 0) {
			return null;
		}
		// 竞价排名
		Collections.sort(bidResponseList, bidSorter);
		BidResponseAdBean maxBid = bidResponseList.get(0);
		// 把得分附到ad上
		if (adData != null && adData instanceof AdsData) {
			((AdsData) adData).score = maxBid.bidResponse.getPrice();
		}
		return maxBid;
	}

	@Override
	public String getName() {
		return "fbidding";
	}

	@Override
	public boolean isFbidPriceSuccess() {
		// Always false for this adapter.
		return false;
	}

	
	@Override
	public boolean isReady() {
		// An empty loaded pool means nothing can be shown.
		if(bidAdsList == null || bidAdsList.size() <= 0){
			DLog.d("FbiddingVideo FbiddingVideo  [isReady] bidAdsList is null");
			return false;
		}
		boolean result = false;
		// Walks loaded ads from the best bid down; expired ones get notifyLoss and are removed
		// from both lists after the loop, and the first unexpired one becomes the ad to show.
		Collections.sort(bidAdsList, bidSorter);
		// 遍历广告池里的BidREsponseAdBean
		ArrayList<BidResponseAdBean> tempAdResponse = null;
		ArrayList<BidResponseAdBean> tempBidResponse = null;
		for (BidResponseAdBean bid : bidAdsList) {
			if(bid.isAdLoadedTimeOut()){
				if(bid.isAdLoadedTimeOut()){
					if(tempAdResponse == null)
						tempAdResponse = new ArrayList<BidResponseAdBean>();
					bid.bidResponse.notifyLoss();
					tempAdResponse.add(bid);
					DLog.d("FbiddingVideo FbiddingVideo [isReady] isAdLoadedTimeOut: " + bid.bidResponse.getPrice()+" _next will remove_notifyLoss");
					if(bidResponseList.contains(bid)){
						if(tempBidResponse == null)
							tempBidResponse = new ArrayList<BidResponseAdBean>();
						tempBidResponse.add(bid);
					}
				}
				continue;
			}
			willShowBidAdBean = bid;
			result = true;
			((AdsData) adData).score = willShowBidAdBean.bidResponse.getPrice();
			DLog.d("FbiddingVideoFbiddingVideo [isReady] has willShowBidAdBean");
			break;
		}
		if(tempBidResponse != null)
			bidResponseList.removeAll(tempBidResponse);
		if(tempAdResponse != null)
			bidAdsList.removeAll(tempAdResponse);
		return result;
	}
	
	@Override
	public void loadAd() {
		try {
			if (adData == null) {
				loading = false;
				DLog.d( " FbiddingVideo adData is null");
				return;
			}
			// 当close_load为true进行阻断，反之继续执行
			if (isLoadBlocked()) {
				loading = false;
				return;
			}

			// 记加载时间
			adData.adStartLoadTime = System.currentTimeMillis();
			adData.adLoadedTime = 0;
			adData.lastLoadFailedTime = 0;

			// 加载中
			loading = true;
			if(!TextUtils.isEmpty(Constant.fbTestId)){
				AdSettings.addTestDevice(Constant.fbTestId);
			}
			
			if(Constant.childDirected)
				AdSettings.setIsChildDirected(true);
			//配置appId
			appId = adData.adId.substring(0, adData.adId.indexOf("_"));
			//去除过期广告回执移除
			removeTimeOutBids();
			// 获取回执
			requestFbBid(AppStart.mApp);
		} catch (Exception e) {
			DLog.e("loadAd error", e);
		}
	}

	@Override
	public void loss(BidResponseAdBean fbAdBidResponse) {
		if (fbAdBidResponse == null){
			DLog.d("FbiddingVideo",
					"FbiddingVideo 检测请求回来的回执是null...",
					"fbAdBidResponse", "video", null,
					"fbAdBidResponse is null -> 逻辑停止...返回！");
			return;
		}
		
		loading = false;
		fbAdBidResponse.bidResponse.notifyLoss();
		DLog.d( "FbiddingVideo _bidding广告...send.....loss: ");
		//通知loss后开始执行随机拉取回执
		AdManager.getInstance().startRandomBidding("video");
	}

	@Override
	public void show(String page) {
		try {
			if (willShowBidAdBean == null){
				DLog.d("FbiddingVideo",
						" FbiddingVideo 检测请求回来的回执是null...",
						"fbAdBidResponse", "video", null,
						"fbAdBidResponse is null -> 逻辑停止...返回！");
				return;
			}
			// 不能重复使用
			ready = false;
			adData.page = page;
			DLog.d("FbiddingVideo",
					" FbiddingVideo bidding外竞价",
					"fbidding", "video", null,
					"Ad score < fbidding price fbidding send win ");
			
			((RewardedVideoAd)willShowBidAdBean.ad).show();
			
			// After showing, the bid is reported as won and dropped from both pools so it cannot
			// be shown twice; canBid is set false and random fetching stopped.
			willShowBidAdBean.bidResponse.notifyWin();
			bidAdsList.remove(willShowBidAdBean);
			bidResponseList.remove(willShowBidAdBean);
			DLog.d("FbiddingVideo FbiddingVideo [show] remove response and ad");
			DLog.d("FbiddingVideo","FbiddingVideo bidding展示广告", "fbidding", "video", null,
					"canBid 置为 false");
			AdManager.canbidValueMap.put("video", false);
			DLog.d("FbiddingVideo"," FbiddingVideo bidding",
					"fbidding", "video", null,
					"关闭随机拉取...");
			AdManager.getInstance().stopRadomBidding("video");
		} catch (Exception e) {
			DLog.e("show error", e);
		}
	}

	@Override
	public void win(final BidResponseAdBean fbAdBidResponse) {
		if (fbAdBidResponse == null){
			DLog.d("FbiddingVideo",
					" FbiddingVideo 检测请求回来的回执是null...",
					"fbAdBidResponse", "video", null,
					"fbAdBidResponse is null -> 逻辑停止...返回！");
			return;
		}
		loading = false;
		DLog.d("FbiddingVideo",
				"FbiddingVideo 开始去拉取广告load bidAd...",
				"fbAdBidResponse", "video", null,
				"loadAdFromBid！");
		AdManager.getInstance().stopCheckBidding("video");
		if(bidAdsList.contains(fbAdBidResponse)){//优化拉取竞得广告
			DLog.d("FbiddingVideo has filled ad, " + fbAdBidResponse.bidResponse.getPrice());
			return;
		}
		//加载竞得广告
		BaseAgent.HANDLER.post(new Runnable() {
			
			@Override
			public void run() {
				if (fbAdBidResponse == null){
					DLog.d("FbiddingVideo",
							"FbiddingVideo 检测请求回来的回执是null...",
							"fbAdBidResponse", "video", null,
							"fbAdBidResponse is null -> 逻辑停止...返回！");
					return;
				}
				RewardedVideoAd ad = new RewardedVideoAd(AppStart.mApp, fbAdBidResponse.bidResponse.getPlacementId());
				ad.setAdListener(new AdListener(fbAdBidResponse));
				adsListener.onAdStartLoad(adData);
				ad.loadAdFromBid(fbAdBidResponse.bidResponse.getPayload());
			}
		});
	}
	
	/**
	 * Binds one bid to one ad load so that callbacks update the right pool entry.
	 */
	class AdListener implements RewardedVideoAdListener {
		
		BidResponseAdBean bidBean;

		public AdListener(BidResponseAdBean bidBean) {
			super();
			this.bidBean = bidBean;
		}

		@Override
		public void onAdClicked(Ad ad) {
			adsListener.onAdClicked(adData);
		}

		@Override
		public void onAdLoaded(Ad ad) {
			loading = false;
			// The ad and its load time are stored before the bean joins bidAdsList, where isReady
			// reads both.
			bidBean.ad = ad;
			bidBean.adLoadedTime = System.currentTimeMillis();
			bidAdsList.add(bidBean);
			adsListener.onAdLoadSucceeded(adData);
		}

		@Override
		public void onError(Ad ad, AdError error) {
			ready = false;
			loading = false;
			adsListener.onAdError(adData, error.getErrorCode()+" Message: ->"+error.getErrorMessage(), null);
			// A failed load reports loss and drops the bid from both pools, so it cannot be picked
			// again.
			bidBean.bidResponse.notifyLoss();
			bidAdsList.remove(bidBean);
			bidResponseList.remove(bidBean);
			if(DLog.isDebug()){
				DLog.d("FbiddingVideo _bidding广告...send.....loss: ");
				DLog.d("FbiddingVideo _bidding广告缓存失败移除该集合的回执...  ");
			}
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			adsListener.onAdShow(adData);
		}

		@Override
		public void onRewardedVideoClosed() {
			adsListener.onAdClosed(adData);
			
		}

		@Override
		public void onRewardedVideoCompleted() {
			// Completion reports the view end first, then the reward.
			adsListener.onAdViewEnd(adData);
			adsListener.onRewarded(adData);
		}
		
	}
	
}
