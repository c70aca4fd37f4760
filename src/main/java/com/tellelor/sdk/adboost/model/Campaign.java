/*
 * Parses campaign JSON into ad lists kept in static collections that other code reads.
 * initFromJson takes the campaign string cached under "last_app_campaign", groups it by adtype
 * into optionMap, and then starts a one-time preload of interstitial and native data.
 * initPushSelfData and initSelfNativeData fill the push and native lists from arrays that callers
 * pass in. All three send each item array through parseAdList, which picks localized text, drops
 * ads without a positive weight, starts icon caching and sorts by weight.
 */
package com.tellelor.sdk.adboost.model;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.ImgLoader;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动datas
 */
public class Campaign {
	/**
	 * Guards preloadSelfAds so the interstitial and native caching runs at most once per process,
	 * however often initFromJson succeeds.
	 */
	private static boolean initialized;

	public static final HashMap<String, ArrayList<SelfAdData>> optionMap = new HashMap<>(3);// 保存所有广告的map，key是广告类型，value是广告列表

	public static final HashMap<String, SelfAdData> cacheDataMap = new HashMap<>(4);

	/**
	 * Replaced as a whole by initSelfNativeData; each entry holds one entry name and its parsed
	 * ads.
	 */
	public static final ArrayList<SelfNativeData> selfNativeDatas = new ArrayList<>();

	/**
	 * Replaced as a whole by initPushSelfData; every ad here has adtype "push".
	 */
	public static final ArrayList<SelfAdData> pushSelfAdDatas = new ArrayList<>(4);

	/**
	 * Always returns a non-null SelfMarketInfo: a null json gives an empty one, and a failure
	 * while reading "other" keeps main but leaves other unset.
	 */
	private static SelfMarketInfo parseMarketInfo(JSONObject json) {//解析市场数据
		SelfMarketInfo market = new SelfMarketInfo();
		if (json != null) {
			try {
				market.main = json.optString("main");

				JSONArray otherAry = json.optJSONArray("other");

				if (otherAry != null) {

					String[] others = new String[otherAry.length()];

					for (int j = 0; j < otherAry.length(); j++) {

						String other = otherAry.getString(j);

						others[j] = other;

					}

					market.other = others;

				}

			} catch (JSONException e) {
				DLog.e("get market info error!", e);
			}
		}

		return market;
	}

	/**
	 * 解析广告列表，只保留权重大于0的广告，并按权重降序排列
	 *
	 * @param adtype 广告类型
	 * @param appAry 小项数组数据
	 * @return
	 */
	private static ArrayList<SelfAdData> parseAdList(String adtype, JSONArray appAry, boolean canForbid) {
		// A null input gives an empty list, never null, so callers can store the result directly.
		if (appAry == null) {
			return new ArrayList<SelfAdData>();
		}
		// Localized keys win over plain ones: with language "de", "title_de" is read if present,
		// else "title"; every text field below follows the same rule.
		String countrySuffix = Constant.language;
		int adTypeSize = appAry.length();
		ArrayList<SelfAdData> ads = new ArrayList<SelfAdData>(adTypeSize);
		try {

			for (int i = 0; i < adTypeSize; i++) {
				// This cast is outside the per-item try, so a non-object element ends the loop and
				// skips the sort, returning the ads gathered so far in input order.
				JSONObject obj = (JSONObject) appAry.get(i);

				// An exception for one item, such as a malformed img element, drops only that ad
				// and parsing goes on.
				try {
					SelfAdData ad = new SelfAdData();

					ad.name = obj.optString("name");
					ad.adtype = adtype;

					if (obj.has("title_" + countrySuffix)) {

						ad.title = obj.optString("title_" + countrySuffix);

					} else {
						ad.title = obj.optString("title");
					}

					if (obj.has("sdesc_" + countrySuffix)) {

						ad.sdesc = obj.optString("sdesc_" + countrySuffix);

					} else {
						ad.sdesc = obj.optString("sdesc");
					}

					if (obj.has("ldesc_" + countrySuffix)) {

						ad.ldesc = obj.optString("ldesc_" + countrySuffix);

					} else {
						ad.ldesc = obj.optString("ldesc");
					}
					if (obj.has("offer_title_" + countrySuffix)) {

						ad.offer_title = obj.optString("offer_title_" + countrySuffix);

					} else {
						ad.offer_title = obj.optString("offer_title");
					}

					if (obj.has("offer_sdesc_" + countrySuffix)) {

						ad.offer_sdesc = obj.optString("offer_sdesc_" + countrySuffix);

					} else {
						ad.offer_sdesc = obj.optString("offer_sdesc");
					}

					if (obj.has("offer_ldesc_" + countrySuffix)) {

						ad.offer_ldesc = obj.optString("offer_ldesc_" + countrySuffix);

					} else {
						ad.offer_ldesc = obj.optString("offer_ldesc");
					}
					ad.condition = obj.optString("condition");

					ad.pkgname = obj.optString("pkgname");

					ad.icon = obj.optString("icon");

					ad.action = obj.optString("action");

					ad.uri = obj.optString("uri");

					ad.weburl = obj.optString("weburl");

					ad.weight = obj.optInt("weight");

					ad.tasktype = obj.optString("tasktype");

					ad.socialid = obj.optString("socialid");

					ad.pageid = obj.optString("pageid");

					ad.feature = obj.optString("feature");

					ad.coins = obj.optInt("coins");

					ad.pub_account = obj.optString("pubaccount");
					ad.ad_pubid = obj.optString("ad_pubid");
					ad.market = parseMarketInfo(obj.optJSONObject("market"));
					ad.duration = obj.optInt("duration");
					ad.videoenable = obj.optInt("videoenable");


					// Ads with a zero, negative or missing weight are discarded before any icon,
					// image or video work is done for them.
					if (ad.weight > 0) {
						if (!TextUtils.isEmpty(ad.icon)) {
							// A value containing an http or https scheme is used as is; anything
							// else is treated as a path and resolved against
							// Constant.currentDomain.
							if (ad.icon.contains("http://") || ad.icon.contains("https://")) {
								ad.iconurl = ad.icon;
							} else {
								ad.iconurl = Constant.getUrlResource(Constant.currentDomain, ad.icon);
							}
						}

						if (!TextUtils.isEmpty(ad.iconurl)) {
							// The icon is passed to ImgLoader during parsing so that it can be
							// cached before display.
							ImgLoader.getInstance().cacheImg(ad.iconurl);
						}
						JSONArray img = obj.optJSONArray("img");

						if (img != null && img.length() > 0) {
							int imgsize = img.length();

							ArrayList<SelfImageInfo> arrayList = new ArrayList<SelfImageInfo>(imgsize);
							for (int k = 0; k < imgsize; k++) {
								JSONObject imgJson = (JSONObject) img.get(k);
								String imgtype = imgJson.optString("type");
								String imgres = imgJson.optString("resolution");
								if (!TextUtils.isEmpty(imgres)) {
									// Only entries whose resolution splits into exactly two parts
									// are kept: "720x1280" passes, while "720" is dropped; the
									// resolution itself is not stored.
									String[] imgresolution = imgres.split("x");// 分辨率
									if (imgresolution.length == 2) {
										SelfImageInfo imgInfo =new SelfImageInfo();
										imgInfo.imgtype = imgtype;
										imgInfo.imgurl = imgJson.optString("imgurl");
										arrayList.add(imgInfo);
									}
								}
							}
							ad.img = arrayList;
						}

						JSONArray videos = obj.optJSONArray("video");
						if (videos != null && videos.length() > 0) {
							List<SelfVideoInfo> arrayList = new ArrayList<SelfVideoInfo>();
							for (int k = 0; k < videos.length(); k++) {
								JSONObject videoJson = (JSONObject) videos.get(k);
								SelfVideoInfo videoInfo = new SelfVideoInfo();
								videoInfo.type = videoJson.optString("type");
								videoInfo.videourl = videoJson.optString("videourl");
								videoInfo.condition = videoJson.optString("condition");
								videoInfo.priority = videoJson.optInt("priority");
								// Videos without a url are dropped, so ad.video can be empty but
								// not null once the array has elements.
								if (!TextUtils.isEmpty(videoInfo.videourl)) {
									arrayList.add(videoInfo);
								}
							}
							ad.video = arrayList;
						}

						ads.add(ad);
					}

				} catch (Exception e) {
					DLog.e(e);
				}
			}

			// Sorts by descending weight; Collections.sort is stable, so equal weights keep their
			// JSON order.
			Collections.sort(ads, new Comparator<SelfAdData>() {
				public int compare(SelfAdData o1, SelfAdData o2) {
					return o2.weight.compareTo(o1.weight);
				}
			});
		} catch (Exception e) {
			DLog.e(e);
		}

		return ads;
	}

	/**
	 * 预加载插屏和原生广告数据（只执行一次）
	 */
	private static void preloadSelfAds() {
		// The flag is set before the calls, so caching is not retried even if one of them throws.
		if (!initialized) {
			initialized = true;

			DataAdapter.cacheSelfAdData("interstitial");
			DataAdapter.cacheSelfAdData("native");

		}
	}

	/**
	 * 从缓存读取data配置
	 */
	public static void initFromJson() {
		String dataJson = AppStart.cache.getString("last_app_campaign");
		// With nothing cached, optionMap keeps whatever it held before.
		if (TextUtils.isEmpty(dataJson)) {
			return;
		}

		try {
			// The map is cleared before parsing, so a JSON error partway through leaves optionMap
			// partly filled and the preload skipped.
			optionMap.clear();
			JSONArray contents = new JSONArray(dataJson);

			for (int i = 0; i < contents.length(); i++) {
				JSONObject obj = (JSONObject) contents.get(i);

				String adtype = obj .optString("adtype");

				JSONArray appAry = obj.optJSONArray("contents");

				ArrayList<SelfAdData> ads = parseAdList(adtype, appAry, true);

				// A repeated adtype overwrites the earlier entry's list.
				optionMap.put(adtype, ads);

			}

			preloadSelfAds();

		} catch (Exception e) {
			DLog.e(e);
		}
	}

	/**
	 * 用于推送广告数据填充
	 * 
	 * @param appArray
	 */
	public static void initPushSelfData(JSONArray appArray) {
		// A null array leaves the previous push ads in place; a non-null one replaces them.
		if (appArray != null) {
			try {
				pushSelfAdDatas.clear();
				pushSelfAdDatas.addAll(parseAdList("push", appArray, true));
			} catch (Exception e) {
				DLog.e(e);
			}
		}

	}

	/**
	 * 用于自有原生广告填充
	 * 
	 * @param array
	 */
	public static void initSelfNativeData(JSONArray array) {

		try {
			// Unlike the push list, this list is cleared even when the array is null or empty.
			selfNativeDatas.clear();
			if (array != null && array.length() > 0) {
				SelfNativeData nativeData;
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = (JSONObject) array.get(i);

					nativeData = new SelfNativeData();
					nativeData.entry = item.optString("entry");
					// The entry name also becomes the adtype set on each contained ad.
					nativeData.contents = parseAdList(nativeData.entry, item.optJSONArray("contents"), true);
					selfNativeDatas.add(nativeData);
				}
			}

		} catch (Exception e) {
			DLog.e(e);
		}
	}

}
