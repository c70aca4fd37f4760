/*
 * Holds the process-wide ad configuration and answers whether, how often and in what order ads may
 * be shown. loadRemoteData fetches and decodes the config and caches it only when it passes
 * isConfigComplete. loadLocalConfig later reads that cache and parses it: parseAdPlatforms builds
 * the per-type network lists first, then parseAdConfig fills the condition lists and reranks
 * networks by channel. Query methods such as isShowAd, getAdWeightArray, hasVideoOrTask and
 * replaceAd read these shared fields through the singleton. Callbacks and parsing write the fields
 * without locking, so readers see whatever the last parse left.
 */
package com.tellelor.sdk.nads.service;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.LocalUtils;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.ads.model.ConditionDelay;
import com.tellelor.sdk.data.analysis.PlatformManager;
import com.tellelor.sdk.data.analysis.platform.AdjustPla;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.AdPlatform;
import com.tellelor.sdk.nads.ad.chartboost.ChartBoostSdk;
import com.tellelor.sdk.nads.model.AdCondition;
import com.tellelor.sdk.nads.model.AdDelay;
import com.tellelor.sdk.nads.model.AdMaxImpressions;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.model.FrequencyCondition;
import com.tellelor.sdk.nads.model.Priority;
import com.tellelor.sdk.nads.util.AdImpressionsUtil;
import com.tellelor.sdk.plugin.AppManager;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Condition;
import com.tellelor.sdk.plugin.Constant;
import com.tellelor.sdk.utils.ConditionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigService {

	/**
	 * Epoch seconds of the last accepted remote fetch; checkUpdateData compares it with the
	 * current time in seconds.
	 */
	public static long lastUpdataTime = 0;

	/** Frequency Ctrl Configs -- Start **/
	public ArrayList<AdCondition> weightDatas = new ArrayList<>(4);
	public HashMap<String, Long> adLastShowTimeMap = new HashMap<>(4);
	/**
	 * Network lists keyed by the ad type string's hashCode(), each sorted by sortByPriority; put()
	 * replaces a type's list on every parse.
	 */
	public SparseArray<ArrayList<AdsData>> allAdDatas = new SparseArray<>(4);
	/**
	 * Per-type maximum fill count, keyed like allAdDatas and never below 1.
	 */
	public SparseIntArray adMaxFillMap = new SparseIntArray(4);
	/**
	 * One entry per distinct network and type across all types; it is cleared at the start of each
	 * platform parse.
	 */
	private CopyOnWriteArrayList<AdsData> platformAdList = new CopyOnWriteArrayList<>();

	/**
	 * Filled from the "frequency" array; unlike the lists below, each entry also carries an
	 * ad_gap.
	 */
	public ArrayList<FrequencyCondition> frequencyConditionList = new ArrayList<>(3);
	/**
	 * Filled in order from the close_mutex, close_init, close_load, close_show and user_from
	 * arrays by parseAdConfig; a missing array yields an empty list.
	 */
	public ArrayList<AdCondition> adMutexConditionList = new ArrayList<>(1);
	public ArrayList<AdCondition> adInitConditionList = new ArrayList<>(1);
	public ArrayList<AdCondition> adLoadConditionList = new ArrayList<>(1);
	public ArrayList<AdCondition> adShowConditionList = new ArrayList<>(1);
	public ArrayList<AdCondition> userFromConditonList = new ArrayList<>(1);
	private ArrayList<Condition> giftConditionList = new ArrayList<>(1);
	public ArrayList<Condition> adOfferConditonList = new ArrayList<>(1);
	private ArrayList<Condition> delayConditionList = new ArrayList<>(1);
	/**
	 * Flattened comma-separated values of the close_init entries whose condition matches with no
	 * ad type or page.
	 */
	public ArrayList<String> adInitValueList = new ArrayList<>(1);
	/**
	 * Refilled by loadAdLoadData for one ad type at a time, so it reflects only the last type
	 * asked for.
	 */
	public ArrayList<String> adLoadValueList = new ArrayList<>(1);
	public SparseIntArray showStartMap = new SparseIntArray(1);
	public SparseIntArray showFrequencyMap = new SparseIntArray(3);
	/**
	 * Guards loadRemoteData so that one fetch runs at a time; both callbacks reset it.
	 */
	private boolean isRequesting = false;

	/**
	 * Refresh interval in hours; with 6, checkUpdateData refetches once more than 21600 seconds
	 * have passed.
	 */
	public static int ngads_update_freq = 6;

	/** Frequency Ctrl Configs -- End **/

	public boolean isInitData = false;
	
	/**
	 * Normalized by initAdStrategyConfigs to 0 or 1; any other configured value becomes 0.
	 */
	public static int banner_style = 0;
	
	/**
	 * Set together with isBefore from the delay_ctrl "startpos" entry, which must have exactly two
	 * colon-separated parts.
	 */
	public int startpos;
	public boolean isBefore;
	

	/** AD Platforms Config - Start **/
	public String mobvistaAppKey = "";
	public String mobvistaAppId = "";
	public String adcolonyAppId = "";
	public String inmboiAppCountId = "";
	public String senAppkey = "";
	public String adcolonyZoneId = "";
	public String vungleAppId = "";
	public String tapjoyAppKey = "";
	public String ironsourceAppKey = "";
	public String unityGameId = "";
	/**
	 * Keyed by the hashCode of a network name, placement id and ad type joined together, as built
	 * in saveAdIdByPlatform; one branch leaves the type out of the key.
	 */
	public SparseArray<AdsData> adDatas_AdIds = new SparseArray<>(8);
	public static int ad_timeout = 3600;

	/**
	 * A "video:task" weight pair such as "70:30", or null when absent; the pickers treat null or
	 * empty as "100:0".
	 */
	public static String videoTaskWeight;

	/**
	 * Bounds in seconds for bidding requests; parseBiddingRequestTime keeps the maximum at or
	 * below 86400.
	 */
	public static int bidding_request_max_time = 86400;
	public static int bidding_request_min_time = 0;

	/** AD Platforms Config - End **/

	private static class SingletonHolder {
		/**
		 * The holder class is initialized only on first access, so the JVM's class-initialization
		 * guarantee creates exactly one instance lazily.
		 */
		private static final AdConfigService instance = new AdConfigService();
	}

	private AdConfigService() {
	}

	public static AdConfigService getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Returns -1 when the ad is off, otherwise 1 or 0 as a weighted draw between the "w:b" parts
	 * of the best matching ad_weight entry. With self false, 1 is favored in proportion to the
	 * first part; with self true, in proportion to the second part.
	 */
	private int selectAdWeight(String adtype, String page, boolean self) {

		if (weightDatas == null || weightDatas.size() == 0) {
			if (DLog.isDebug()) {
				DLog.d("NGAds_AdConfig_AdWeight_isSelf: " + self + "_weightDatas is null! _adtype: " + adtype);
			}
			return -1;
		}

		int size = weightDatas.size();
		ArrayList<AdCondition> tmpWeightDatas = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			AdCondition w = weightDatas.get(i);
			// An entry applies when its condition matches and its value is either this ad type or
			// the "default" fallback.
			if (w != null && ConditionUtils.app(w.expression, adtype, page, null)) {
				if (adtype.equals(w.value) || "default".equals(w.value)) {
					tmpWeightDatas.add(w);
				}
			}
		}

		size = tmpWeightDatas.size();

		int max_priority = -1;
		int index = -1;

		// The comparison is strict, so the first entry wins on equal priority, and an entry needs
		// a priority above -1 to be chosen.
		for (int i = 0; i < size; i++) {
			if (tmpWeightDatas.get(i).priority > max_priority) {
				max_priority = tmpWeightDatas.get(i).priority;
				index = i;
			}
		}

		if (index != -1) {
			String weightStr = tmpWeightDatas.get(index).weight;

			if (TextUtils.isEmpty(weightStr)) {
				// A matched entry without a weight behaves as almost always on for the first part.
				weightStr = "100:1";
			}

			DLog.d("NGAds_AdConfig_AdWeight_weightStr: " + weightStr + "_adtype: " + adtype);

			Random random = new Random();
			String[] ws = weightStr.split(":");

			if (ws.length == 2) {

				// A non-numeric part throws NumberFormatException to the caller; canShowAd catches
				// it and isShowAd does not.
				int ww = Integer.parseInt(ws[0]);
				int bw = Integer.parseInt(ws[1]);

				// A zero or negative side forces the result before any draw. For self, no
				// second-part weight gives -1 and no first-part weight gives 1; for non-self the
				// roles swap.
				if (self && bw <= 0) {
					return -1;
				}

				if (self && ww <= 0) {
					return 1;
				}

				if (!self && ww <= 0) {
					return -1;
				}

				if (!self && bw <= 0) {
					return 1;
				}

				// The draw lies in 1..ww+bw. With "100:1" there are 101 values and only 101
				// exceeds ww, so non-self returns 1 for 100 of them and 0 for one, while self does
				// the opposite.
				int ad_prefer = random.nextInt(ww + bw) + 1;

				if (self) {
					if (ad_prefer > ww) {
						return 1;
					} else {
						return 0;
					}
				} else {
					if (ad_prefer > ww) {
						return 0;
					} else {
						return 1;
					}
				}

			} else {
				return -1;
			}

		} else {
			return -1;
		}

	}

	/**
	 * @param adtype
	 * @param page
	 * @return true 显示admob还是Sdk广告
	 */
	public boolean canShowAd(String adtype, String page) {

		// True only when the network is up and a weight entry matches; unlike isShowAd, it ignores
		// which side the draw favors.
		boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(AppStart.mApp);
		if (!isNetworkAvailable) {
			if (DLog.isDebug()) {
				DLog.d("has no network!");
			}
			return false;
		}

		boolean is_open_ad = false;

		// Parse errors in the weight string count as ad closed rather than propagating.
		try {
			is_open_ad = (selectAdWeight(adtype, page, false) != -1);
		} catch (Exception e) {
			DLog.e(e);
		}

		if (!is_open_ad) {
			if (DLog.isDebug()) {
				DLog.d("NGAds_AdConfig_AdWeight_canShowAd_ad is closed!");
			}
		}

		return is_open_ad;

	}

	/**
	 * @param adtype
	 * @param page
	 * @return true 是否显示自有广告
	 */
	public boolean canShowSelfAd(String adtype, String page) {
		// Same check as canShowAd with the self draw, but any parse exception reaches the caller.
		boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(AppStart.mApp);
		if (!isNetworkAvailable) {
			return false;
		}

		boolean is_open_ad;
		is_open_ad = (selectAdWeight(adtype, page, true) != -1);

		if (!is_open_ad) {
			if (DLog.isDebug()) {
				DLog.d("NGAds_AdConfig_AdWeight_canShowSelfAd_self ad is closed!");
			}
		}
		
		return is_open_ad;
	}

	/**
	 * Triggers a fetch once lastUpdataTime is more than ngads_update_freq hours old. After a
	 * rejected config, loadRemoteData backdates that time so the next fetch comes about an hour
	 * later.
	 */
	public void checkUpdateData() {
		if (System.currentTimeMillis() / 1000 - lastUpdataTime > 3600 * ngads_update_freq) {
			if (DLog.isDebug()) {
				DLog.d("NGAds_AdConfigService_checkUpdateData ngads_update_freq: " + ngads_update_freq);
			}
			loadRemoteData();
		}
	}

	/**
	 * Collects the comma-split values of every condition matching adtype and page, in list order.
	 * Duplicates are kept and entries with empty values add nothing.
	 */
	public ArrayList<String> getAdConditionVaules(ArrayList<AdCondition> conditions, String adtype, String page) {
		if (conditions == null || conditions.isEmpty()) {
			return new ArrayList<>();
		}
		// Iterates over a copy, so a concurrent clear() and addAll() in parseAdConfig cannot
		// change the size during the loop.
		ArrayList<AdCondition> conditions2 = new ArrayList<>(conditions);
		int size = conditions2.size();
		ArrayList<String> result = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			AdCondition w = conditions2.get(i);
			if (ConditionUtils.app(w.expression, adtype, page, null)) {
				if (!TextUtils.isEmpty(w.value)) {
					String[] vs = w.value.split(",");

					if (DLog.isDebug() && w.expression.startsWith("from_in")) {
						for (String s : vs) {
							DLog.d("from_in close load: " + s + " ");
						}
					}

					Collections.addAll(result, vs);
				}
			}
		}
		return result;
	}

	/**
	 * Uses the delay_ctrl entry chosen by ConditionUtils.ad. With none chosen, it returns an
	 * AdDelay whose maps are left as the AdDelay constructor sets them.
	 */
	public AdDelay getAdDelay() {

		int index = ConditionUtils.ad(delayConditionList, null, null, null);

		AdDelay adDelay = new AdDelay();

		if (index != -1) {
			ConditionDelay w = (ConditionDelay) delayConditionList.get(index);
			// Each field is a comma list of key:value pairs; "1:50,2:50" becomes {1=50, 2=50}.
			adDelay.posweightMap = parseKeyValueMap(w.posweight, ",");
			adDelay.delaytimeMap = parseKeyValueMap(w.delaytime, ",");
			adDelay.delaytypeMap = parseKeyValueMap(w.delaytype, ",");
		}

		return adDelay;
	}

	/**
	 * Recreates the list if it was ever null, so callers always get a live list. parseAdPlatforms
	 * clears and refills this same list in place.
	 */
	public CopyOnWriteArrayList<AdsData> getAdPlatformList() {
		if (platformAdList == null) {
			platformAdList = new CopyOnWriteArrayList<>();
		}
		return platformAdList;
	}
	
	/**
	 * Applies the same filtering and priority choice as selectAdWeight, but returns the raw pair
	 * {first, second} instead of drawing. It returns null when nothing matches or the weight does
	 * not have exactly two parts.
	 */
	public int[] getAdWeightArray(String adtype, String page) {
		if (weightDatas == null || weightDatas.size() == 0) {
			if (DLog.isDebug()) {
				DLog.d("NGAds_AdConfig_AdWeight_weightDatas is null! _adtype: " + adtype);
			}
			return null;
		}

		int size = weightDatas.size();
		ArrayList<AdCondition> tmpWeightDatas = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			AdCondition w = weightDatas.get(i);
			if (w != null && ConditionUtils.app(w.expression, adtype, page, null)) {
				if (adtype.equals(w.value) || "default".equals(w.value)) {
					tmpWeightDatas.add(w);
				}
			}
		}

		size = tmpWeightDatas.size();

		int max_priority = -1;
		int index = -1;

		for (int i = 0; i < size; i++) {
			if (tmpWeightDatas.get(i).priority > max_priority) {
				max_priority = tmpWeightDatas.get(i).priority;
				index = i;
			}
		}

		if (index != -1) {
			String weightStr = tmpWeightDatas.get(index).weight;

			if (TextUtils.isEmpty(weightStr)) {
				weightStr = "100:1";
			}

			if (DLog.isDebug()) {
				DLog.d("NGAds_AdConfig_AdWeight_weightStr: " + weightStr + "_adtype: " + adtype);
			}

			String[] ws = weightStr.split(":");

			if (ws.length == 2) {
				int[] sp = new int[2];
				int ww = Integer.parseInt(ws[0]);
				int bw = Integer.parseInt(ws[1]);
				
				sp[0] = ww;
				sp[1] = bw;
				return sp;

			} else {
				return null;
			}

		} else {
			return null;
		}

	}
	
	/**
	 * Builds an HTTPS request path from the domain, a fixed version segment, the app key and the
	 * agent, with a timestamp query parameter appended.
	 */
	public String getUrlConfig(String domain, String appKey, String agent, String language) {
		return "https://" + domain + "/v5/" + "1/" + appKey + "/" + agent + "?t=" + Constant.getUrlTimestamp();
	}

	/**
	 * @return 0代表播放视频，1代表跳转任务
	 * -1 表示都没有
	 */
	public int hasVideoOrTask(String page) {
		// Returns 0 to play a video, 1 to open a task, or -1 when neither is possible. The
		// preferred kind comes from the weighted pick; the other kind is used only if it is ready
		// and its own weight is positive.
		boolean sdk_videoOk = AdManager.getInstance().hasVideo(page);

		boolean isTaskReady = false;
		if (AdManager.getInstance().sAdBoostModule != null) {
			isTaskReady = AdManager.getInstance().sAdBoostModule.hasOffer();
		}

		// With the default "100:0", the pick draws 0..99, which never exceeds 100, so video is
		// always preferred. The task fallback is then disabled because its weight is 0.
		switch (pickVideoOrTaskType()) {
		case 0:
			if (sdk_videoOk) {
				return 0;
			} else {
				if (isVideoTaskEnabled(1) && isTaskReady) {
					return 1;
				}
			}
			break;
		case 1:
			if (isTaskReady) {
				return 1;
			} else {
				if (isVideoTaskEnabled(0) && sdk_videoOk) {
					return 0;
				}
			}
			break;
		default:
			break;
		}

		return -1;
	}

	/**
	 * Reads the separately cached "last_app_cfg" JSON. It updates only banner_style, the bidding
	 * time window and videoTaskWeight; a missing adtype_ctrl object throws and is logged.
	 */
	public void initAdStrategyConfigs() {
		String lastLocalAdStrategyConfigDatas = AppStart.cache.getString("last_app_cfg");
		if (TextUtils.isEmpty(lastLocalAdStrategyConfigDatas)) {
			if (DLog.isDebug()) {
				DLog.e("location ad configs is null");
			}
			return;
		}

		try {

			JSONObject jsonObject = new JSONObject(lastLocalAdStrategyConfigDatas);

			JSONObject adtypeObj = jsonObject.optJSONObject("adtype_ctrl");

			// optInt yields 0 when the key is absent.
			banner_style = adtypeObj.optInt("banner_style");
			if (banner_style != 1) {
				banner_style = 0;
			}

			if (adtypeObj.has("fbidding_request_time")) {
				parseBiddingRequestTime(adtypeObj.optString("fbidding_request_time"));
			}
			
			videoTaskWeight = parseVideoTaskWeight(adtypeObj.optJSONArray("video_task"));

		} catch (Exception e) {
			DLog.e(e);
		}
	}

	/**
	 * @param adtype
	 * @param page
	 * @return true 显示admob还是Sdk广告
	 */
	public boolean isShowAd(String adtype, String page) {

		// For video, any open weight (0 or 1) allows showing; for other types the weighted draw
		// must come out as 1.
		boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(AppStart.mApp);

		if (!isNetworkAvailable) {
			if (DLog.isDebug()) {
				DLog.d("NGAds_AdConfig_isShowAd_isNetworkAvailable: " + isNetworkAvailable + "_" + adtype);
			}
			return false;
		}

		int weight = selectAdWeight(adtype, page, false);

		if ("video".equals(adtype)) {
			return weight < 0 ? false : true;
		}

		return weight == 1;
	}

	/**
	 * @param adtype
	 * @param page
 * @return true 是否显示自有广告
	 */
	public boolean isShowSelfAd(String adtype, String page) {

		// True only when the self-side draw in selectAdWeight returns 1.
		boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(AppStart.mApp);

		if (!isNetworkAvailable) {
			if (DLog.isDebug()) {
				DLog.d("NGAds_AdConfig_isShowSelfAd_isNetworkAvailable: " + isNetworkAvailable + "_" + adtype);
			}
			return false;
		}

		int weight = selectAdWeight(adtype, page, true);
		return weight == 1;
	}

	/**
	 * Replaces the list contents rather than the list object, so holders of adLoadValueList see
	 * the new values.
	 */
	public void loadAdLoadData(String adtype) {
		adLoadValueList.clear();
		adLoadValueList.addAll(getAdConditionVaules(adLoadConditionList, adtype, null));
	}

	/**
	 * Returns the value of the gift entry chosen for this page, or "" when the list is empty or no
	 * entry is chosen.
	 */
	public String loadGift(String page) {
		String result = "";
		if (giftConditionList != null && giftConditionList.size() > 0) {
			int index = ConditionUtils.ad(giftConditionList, null, page, null);

			if (index != -1) {
				result = ((AdCondition) giftConditionList.get(index)).value;
			}
		}

		return result;
	}

	/**
	 * Parses the cached config into the live fields and returns true only if cached data existed
	 * and parsing did not throw. A failure part-way leaves the fields partly updated.
	 */
	public boolean loadLocalConfig() {
		try {
			String adConfigData = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
			if (!TextUtils.isEmpty(adConfigData)) {
				JSONObject datas = new JSONObject(adConfigData);
				JSONObject adopts = datas.optJSONObject("adopt");
				// Platforms must be parsed before adctrl, because parseAdConfig reranks the
				// allAdDatas lists by channel.
				parseAdPlatforms(adopts);
				JSONObject adctrl = datas.optJSONObject("adctrl");
				parseAdConfig(adctrl);

				//admob child directed data
				boolean isChildDirected = AppStart.cache.getBoolean("isChildDirected");
				// The cached flag can only switch child-directed mode on here, never off.
				if (isChildDirected) {
					com.tellelor.sdk.ads.common.Constant.childDirected = true;
				}
				return true;
			}
		} catch (Exception e) {
			DLog.e(e);
		}
		return false;
	}

	/**
	 * Same lookup as loadGift, against the offerwall entries.
	 */
	public String loadOffer(String page) {
		String result = "";
		if (adOfferConditonList != null && adOfferConditonList.size() > 0) {
			int index = ConditionUtils.ad(adOfferConditonList, null, page, null);

			if (index != -1) {
				result = ((AdCondition) adOfferConditonList.get(index)).value;
			}
		}

		return result;
	}

	/**
	 * Fetches the remote config without parsing it into the fields. A complete config is stored in
	 * the cache, where loadLocalConfig reads it back. Every outcome ends with
	 * AdManager.initDataConfig() being called once.
	 */
	public void loadRemoteData() {
		// A second call while a request is in flight returns at once, without calling
		// initDataConfig.
		if (isRequesting) {
			return;
		}
		isRequesting = true;

		String url = getUrlConfig("config.ads.example", Constant.appkey, Constant.cty, Constant.language);
		HashMap<String, String> params = new HashMap<>(1);
		if (AppManager.getInstance().isTestDeviceDebugModle(AppStart.mApp)) {
			DLog.fc("NGAds_AdConfigService_TestDevice ---> ");
			params.put("source", "0");
		}
		HttpUtils.get(url, params, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				DLog.fc("NGAds_AdConfigService_onFailure-----> ");
				// The failure path also marks data as initialized, so startup continues with
				// whatever config is cached.
				isInitData = true;
				isRequesting = false;
				if (DLog.isDebug()) {
					DLog.e(e);
				}
				AdManager.getInstance().initDataConfig();
			}

			@Override
			public void onResponse(Response response) {
				DLog.fc("NGAds_AdConfigService_onResponse-----> ");
				isInitData = true;
				isRequesting = false;
				try {
					byte[] responseContent = response.responseContent;
					String info = new String(responseContent, "utf-8");
					// The body is decoded with the app key before it is checked; an empty result
					// is treated as no config.
					info = LocalUtils.decode(info, Constant.appkey);

					if (TextUtils.isEmpty(info)) {
						if (DLog.isDebug()) {
							DLog.e("NGAds_AdConfigService_loadRemoteData is empty ----------");
						}
						AdManager.getInstance().initDataConfig();
						return;
					}
					
					boolean isSHOW_ADCONFIGS_JSON = AppUtils.getMetaDataInDeubg(AppStart.mApp, "SHOW_ADCONFIGS_JSON");
					if (isSHOW_ADCONFIGS_JSON) {
						DLog.d("NGAds_adconfigs_[loadRemoteData] ---> " + info);
					}

					// Only configs whose every network entry has both a name and a placement id
					// are cached.
					boolean isJSON = isConfigComplete(info);

					if (isJSON) {
						String lastAdConfigData = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
						
						// Rewrites the cache only when the text changed, but refreshes the
						// timestamp either way.
						boolean needUpdateConfig = TextUtils.isEmpty(lastAdConfigData) || !lastAdConfigData.equals(info);

						if (DLog.isDebug()) {
							DLog.d("NGAds_AdConfigService_needUpdateConfig: " + needUpdateConfig);
						}

						if (needUpdateConfig) {
							AppStart.cache.put("LAST_AD_CONFIG_DATA", info);
						}

						lastUpdataTime = System.currentTimeMillis() / 1000;
					} else {
						if (DLog.isDebug()) {
							DLog.e("--- the remote_ad configs is error, use location nagds configs ---");
						}

						// Backdates the timestamp by (freq-1) hours. With freq 6 that is 18000
						// seconds, so checkUpdateData fires again once 3600 more seconds pass.
						lastUpdataTime = System.currentTimeMillis() / 1000 - (AdConfigService.ngads_update_freq - 1) * 3600;

					}

				} catch (Exception e) {
					DLog.e("Receive cfg data Error!!!", e);
				}
				AdManager.getInstance().initDataConfig();
			}
		});
	}

	/**
	 * A null array yields an empty list; an element that is not an object is logged and skipped. A
	 * missing priority defaults to 1.
	 */
	public ArrayList<AdCondition> parseAdCondition(JSONArray jsonArray) {
		if (jsonArray == null) {
			return new ArrayList<>();
		}
		int size = jsonArray.length();
		ArrayList<AdCondition> adConditions = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			try {
				JSONObject actionObj = jsonArray.getJSONObject(i);
				AdCondition mac = new AdCondition();
				mac.expression = actionObj.optString("condition");
				mac.value = actionObj.optString("value");
				mac.priority = actionObj.optInt("priority", 1);
				adConditions.add(mac);
			} catch (Exception e) {
				DLog.e(e);
			}
		}

		return adConditions;
	}

	/**
	 * Sets startpos and isBefore as side effects. "before:3" gives isBefore true and startpos 3;
	 * any string containing "before" counts, and a non-numeric second part throws out of this
	 * method.
	 */
	private ArrayList<ConditionDelay> parseDelayConditions(JSONObject obj) {
		if (obj == null) {
			return new ArrayList<>();
		}

		String startPos = obj.optString("startpos");

		if (!TextUtils.isEmpty(startPos)) {
			String[] split = startPos.split(":");
			if (split.length == 2) {
				isBefore = (startPos.contains("before") ? true : false);
				startpos = Integer.parseInt(split[1]);
			}
		}

		JSONArray jsonArray = obj.optJSONArray("values");
		if (jsonArray == null) {
			return new ArrayList<>();
		}
		int size = jsonArray.length();
		ArrayList<ConditionDelay> adConditions = new ArrayList<>(size);
		// The try wraps the whole loop, so one bad element drops it and every element after it.
		try {
			for (int i = 0; i < size; i++) {
				JSONObject actionObj = (JSONObject) jsonArray.get(i);
				ConditionDelay mac = new ConditionDelay();
				mac.expression = actionObj.optString("condition");
				mac.priority = actionObj.optInt("priority", 1);
				mac.posweight = actionObj.optString("posweight");
				mac.delaytime = actionObj.optString("delaytime");
				mac.delaytype = actionObj.optString("delaytype");

				adConditions.add(mac);
			}
		} catch (Exception e) {
			DLog.e(e);
		}

		return adConditions;
	}

	/**
	 * Same as parseAdCondition, plus ad_gap, which defaults to 0 when absent.
	 */
	public ArrayList<FrequencyCondition> parseFrequencyAdCondition(JSONArray jsonArray) {
		if (jsonArray == null) {
			return new ArrayList<>();
		}

		int size = jsonArray.length();
		ArrayList<FrequencyCondition> adConditions = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			try {
				JSONObject actionObj = jsonArray.getJSONObject(i);
				FrequencyCondition mac = new FrequencyCondition();
				mac.expression = actionObj.optString("condition");
				mac.value = actionObj.optString("value");
				mac.priority = actionObj.optInt("priority", 1);
				mac.ad_gap = actionObj.optInt("ad_gap");
				adConditions.add(mac);
			} catch (Exception e) {
				DLog.e(e);
			}
		}

		return adConditions;
	}

	/**
	 * 根据广告AdsData的id filed和type filed得到同类的广告
	 * @param currentAdsData
	 * @return 同类的广告
	 */
	public AdBase replaceAd(AdBase currentAdsData) {
		// Swaps an ad object for the configured instance with the same adId, type and name. It
		// first copies over the caller's priority and load timestamps, so runtime state survives a
		// config reload. Otherwise it returns the argument unchanged.
		if (allAdDatas == null || allAdDatas.size() == 0) {
			return currentAdsData;
		}

		ArrayList<AdsData> oldSets = null;
		try {
			oldSets = allAdDatas.get(currentAdsData.type.hashCode());
		} catch (Exception e) {
			DLog.e(e);
		}

		// When the list already holds an equal object, the lookup is skipped and the argument is
		// returned as is.
		if (oldSets == null || oldSets.isEmpty() || oldSets.contains(currentAdsData)) {
			return currentAdsData;
		}

		int size = oldSets.size();
		for (int i = 0; i < size; i++) {
			AdsData configuredAd = oldSets.get(i);

			if (!currentAdsData.adId.equals(configuredAd.adId)) {
				continue;
			}

			if (!currentAdsData.type.equals(configuredAd.type)) {
				continue;
			}

			if (!currentAdsData.name.equals(configuredAd.name)) {
				continue;
			}

			// The cast assumes the argument is an AdsData, since current_priority lives on that
			// class.
			if (currentAdsData != configuredAd) {
				configuredAd.current_priority = ((AdsData) currentAdsData).current_priority;
				configuredAd.adLoadedTime = currentAdsData.adLoadedTime;
				configuredAd.lastLoadFailedTime = currentAdsData.lastLoadFailedTime;
				configuredAd.adStartLoadTime = currentAdsData.adStartLoadTime;
				currentAdsData = configuredAd;
			}

			break;
		}

		return currentAdsData;
	}

	/**
	  * 根据配置的权重决定 视频和任务显示顺序
	  */
	private int pickVideoOrTaskType() {

		// Returns 0 for video, 1 for task, or -1 when both weights are at most 0 or the string
		// does not have exactly two parts. The draw is nextInt(ww+bw); with "30:70" it picks task
		// only for draws 31..99.
		String weightStr = videoTaskWeight;

		if (TextUtils.isEmpty(weightStr)) {
			weightStr = "100:0";
		}

		String[] ws = weightStr.split(":");

		int ww = 0;
		int bw = 0;

		if (ws.length == 2) {
			ww = Integer.parseInt(ws[0]);
			bw = Integer.parseInt(ws[1]);

			if (ww <= 0 && bw <= 0) {
				return -1;
			}

			// A negative weight on one side forces the other side without a draw.
			if (ww < 0) {
				return 1;
			}

			if (bw < 0) {
				return 0;
			}

			Random random = new Random();
			int ad_prefer = random.nextInt(ww + bw);

			if (ad_prefer > ww) {
				return 1;
			} else {
				return 0;
			}

		} else {
			return -1;
		}
	}

	/**
	  * 根据配置的权重决定 是否显示视频或任务
	  * @param type 0表示视频，1表示任务
	  */
	private boolean isVideoTaskEnabled(int type) {

		// Type 0 checks the video weight and type 1 the task weight; a side counts as enabled only
		// when strictly positive.
		String weightStr = videoTaskWeight;

		if (TextUtils.isEmpty(weightStr)) {
			weightStr = "100:0";
		}

		String[] ws = weightStr.split(":");

		int ww = 0;
		int bw = 0;

		if (ws.length == 2) {
			ww = Integer.parseInt(ws[0]);
			bw = Integer.parseInt(ws[1]);

			switch (type) {
			case 0:
				return ww > 0 ? true : false;
			case 1:
				return bw > 0 ? true : false;
			default:
				break;
			}
		}

		return false;
	}

	/**
	 * Returns null, not an empty list, for a missing or empty array; selectAdWeight and
	 * getAdWeightArray treat null as no weights. Entries without adtype are skipped.
	 */
	private ArrayList<AdCondition> parseAdWeightConditions(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		try {
			int size = jsonArray.length();
			ArrayList<AdCondition> conditions = new ArrayList<>(size);
			for (int i = 0; i < size; i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				String adtype = obj.optString("adtype");

				if (TextUtils.isEmpty(adtype)) {
					continue;
				}

				String[] split = adtype.split(",");

				String weight = obj.optString("weight");
				String expression = obj.optString("condition");
				int priority = obj.optInt("priority");

				// A comma list expands into one entry per type, all sharing weight, condition and
				// priority. "banner,video" yields two entries.
				for (String value : split) {
					AdCondition condition = new AdCondition();
					condition.value = value;
					condition.weight = weight;
					condition.expression = expression;
					condition.priority = priority;

					conditions.add(condition);
				}

			}
			return conditions;
		} catch (JSONException e) {
			DLog.e(e);
		}
		return null;
	}

	/**
	 * Reduces the video_task array to the single weight string of the entry chosen by
	 * ConditionUtils.ad, or null if none is chosen.
	 */
	private String parseVideoTaskWeight(JSONArray jsonArray) {
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		try {
			int size = jsonArray.length();
			ArrayList<Condition> conditions = new ArrayList<>(size);
			for (int i = 0; i < size; i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);

				String weight = obj.optString("weight");
				String expression = obj.optString("condition");
				int priority = obj.optInt("priority");

				Condition condition = new Condition();
				condition.weight = weight;
				condition.expression = expression;
				condition.priority = priority;

				conditions.add(condition);
			}

			if (conditions == null || conditions.size() <= 0) {
				return null;
			}

			int index = ConditionUtils.ad(conditions, null, null, null);

			if (index != -1) {
				return conditions.get(index).weight;
			}

		} catch (JSONException e) {
			DLog.e(e);
		}

		return null;
	}

	/**
	 * 1.解析广告平台信息 2.按条件设置广告优先级 3.按条件设置广告展示次数限制
	 */
	private void parseAdPlatforms(JSONObject jsonObj) throws JSONException {
		// For each ad type key, builds the list of networks whose SDK is present and whose score
		// is not negative. It sets each network's impression cap, priority and ids, then sorts the
		// list into allAdDatas.
		Iterator<String> keys = jsonObj.keys();

		if (keys == null) {
			return;
		}

		// adMaxFillMap and allAdDatas are not cleared, so types dropped from the config keep their
		// old entries.
		platformAdList.clear();
		adDatas_AdIds.clear();

		while (keys.hasNext()) {
			String adtype = keys.next();
			int type_int = adtype.hashCode();

			// max_filled 至少为 1
			JSONObject jsonObject = jsonObj.optJSONObject(adtype);
			// A missing or non-positive max_filled becomes 1.
			int max_filled = jsonObject.optInt("max_filled", 1);
			if (max_filled < 1) {
				max_filled = 1;
			}
			adMaxFillMap.put(type_int, max_filled);

			JSONArray adnetJSon = jsonObject.optJSONArray("adnet");
			if (adnetJSon == null || adnetJSon.length() == 0) {
				continue;
			}

			int sizeNets = adnetJSon.length();
			ArrayList<AdsData> adDatas = new ArrayList<>(sizeNets);

			for (int j = 0; j < sizeNets; j++) {
				JSONObject obj = adnetJSon.getJSONObject(j);

				String name = obj.optString("name");
				
				// Networks whose SDK is not in the build are dropped here, so they never reach
				// platformAdList or allAdDatas.
				if (!AdPlatform.isPlatformSdkIn(name)) {
					if (DLog.isDebug()) {
						DLog.d("NGAds_AdConfigService_Has not SDK: " + name);
					}
					continue;
				}

				// A negative score disables the network; scores are capped at 10000 so they stay
				// below one priority step in sortByPriority.
				double score = obj.optDouble("score", 0.0);
				if (score < 0) {
					continue;
				}

				AdsData adsData = new AdsData(name, adtype);
				adDatas.add(adsData);

				if (!platformAdList.contains(adsData)) {
					platformAdList.add(adsData);
				}
				adsData.score = score;

				if (adsData.score > 10000.0) {
					adsData.score = 10000.0;
				}

				String adId = obj.optString("placement_id");

				adsData.adId = adId;

				adsData.condition = obj.optString("condition");

				// The default cap of 1000, with an empty condition and priority 0, is always first
				// in the list. ConditionUtils.ad can then fall back to it when no configured cap
				// applies.
				AdMaxImpressions defaultM = new AdMaxImpressions();
				defaultM.max_impressions = 1000;
				defaultM.expression = "";
				defaultM.priority = 0;
				// 添加默认的显示次数
				adsData.maxImpressionsList.add(defaultM);

				// max_impressions
				JSONArray maxImpressionsJSon = obj.optJSONArray("max_impressions");
				if (maxImpressionsJSon == null || maxImpressionsJSon.length() == 0) {

				} else {
					int sizeMax = maxImpressionsJSon.length();
					for (int k = 0; k < sizeMax; k++) {
						JSONObject max = maxImpressionsJSon.getJSONObject(k);

						AdMaxImpressions adMaxImpressions = new AdMaxImpressions();
						int maxImpression = max.optInt("value", 1000);

						// Configured caps below 3 are raised to 3; a missing value becomes 1000.
						maxImpression = maxImpression < 3 ? 3 : maxImpression;
						adMaxImpressions.max_impressions = maxImpression;
						String expression = max.optString("condition", "");
						adMaxImpressions.expression = expression;
						adsData.maxImpressionsList.add(adMaxImpressions);
					}
				}

				// Picks the cap whose condition matches this ad type. If none is chosen, the
				// default entry is used.
				int index = ConditionUtils.ad((List) adsData.maxImpressionsList, adtype, null, null);

				// 设置当前展示次数
				if (index != -1) {
					adsData.current_impressions = adsData.maxImpressionsList.get(index);
				} else {
					adsData.current_impressions = defaultM;
				}

				// 设置展示次数
				AdImpressionsUtil.setHadImpressions(adsData);

				// 设置优先级
				JSONArray priorityJSon = obj.optJSONArray("priority");

				// Without a priority array the network gets one unconditional priority of 1.
				if (priorityJSon == null || priorityJSon.length() == 0) {
					Priority priority = new Priority();
					priority.value = 1;
					priority.condition = "";
					adsData.priorityList.add(priority);
				} else {
					int sizePrio = priorityJSon.length();
					for (int k = 0; k < sizePrio; k++) {
						JSONObject priorityObj = priorityJSon.getJSONObject(k);
						Priority priority = new Priority();

						int priorityValue = priorityObj.optInt("value", 1);
						// Configured priorities are clamped to 1..1000.
						priorityValue = priorityValue < 1 ? 1 : priorityValue;

						if (priorityValue > 1000) {
							priorityValue = 1000;
						}
						priority.value = priorityValue;

						priority.condition = priorityObj.optString("condition");
						adsData.priorityList.add(priority);
					}
				}
				
				adsData.current_priority = AdPriorityHelper.getInstance().getPriority(adtype, adsData.priorityList);
				
				saveAdIdByPlatform(adsData);
			}

			// The sort happens before parseAdConfig's channel boost, which sorts again after
			// raising priorities.
			sortByPriority(adDatas);
			allAdDatas.put(type_int, adDatas);

		}
	}

	/**
	 * Clears and refills each condition list in place, then replaces weightDatas with a new
	 * object. adInitValueList is derived right after close_init is parsed, using no ad type or
	 * page.
	 */
	private void parseAdConfig(JSONObject adctrl) {
		userFromConditonList.clear();
		userFromConditonList.addAll(parseAdCondition(adctrl.optJSONArray("user_from")));
		// Runs right after user_from is parsed, because the channel boost reads
		// userFromConditonList; a failure is logged and parsing continues.
		try {
			updateAdjustChannelPriority();
		} catch (Exception e) {
			DLog.e(e);
		}
		frequencyConditionList.clear();
		frequencyConditionList.addAll(parseFrequencyAdCondition(adctrl.optJSONArray("frequency")));
		adMutexConditionList.clear();
		adMutexConditionList.addAll(parseAdCondition(adctrl.optJSONArray("close_mutex")));
		adInitConditionList.clear();
		adInitConditionList.addAll(parseAdCondition(adctrl.optJSONArray("close_init")));
		adLoadConditionList.clear();
		adLoadConditionList.addAll(parseAdCondition(adctrl.optJSONArray("close_load")));
		adShowConditionList.clear();
		adShowConditionList.addAll(parseAdCondition(adctrl.optJSONArray("close_show")));
		adInitValueList.clear();
		adInitValueList.addAll(getAdConditionVaules(adInitConditionList, null, null));
		giftConditionList.clear();
		giftConditionList.addAll(parseAdCondition(adctrl.optJSONArray("gift_ctrl")));
		delayConditionList.clear();
		delayConditionList.addAll(parseDelayConditions(adctrl.optJSONObject("delay_ctrl")));
		adOfferConditonList.clear();
		adOfferConditonList.addAll(parseAdCondition(adctrl.optJSONArray("offerwall_ctrl")));
		weightDatas = parseAdWeightConditions(adctrl.optJSONArray("ad_weight"));
	}

	/**
	 * Boosts networks named by the install channel. The channel picks a value from
	 * Constant.channelMap, which also becomes Constant.from. The user_from entries whose value
	 * prefix occurs in that value set how many networks per ad type are raised.
	 */
	private void updateAdjustChannelPriority() {

		boolean isAddjustSdkIn = PlatformManager.isPlatformSdkIn("adjust");
		isAddjustSdkIn = isAddjustSdkIn && Constant.channelMap != null && Constant.channelMap.size() != 0;

		if (!isAddjustSdkIn) {
			if (DLog.isDebug()) {
				DLog.d("[Adjust channel] no adjust sdk or channelMap is null!");
			}
			return;
		}

		String channel = AdjustPla.getChannel();
		if (DLog.isDebug()) {
			DLog.d("Adjust channel Ad: " + channel);
		}

		String adString = null;
		if (!TextUtils.isEmpty(channel)) {
			// Matches the first map key that contains the lowercased channel; map iteration order
			// decides which key wins when several contain it.
			for (Map.Entry<String, String> ele : Constant.channelMap.entrySet()) {
				String k = ele.getKey();
				if (k.contains(channel.toLowerCase())) {
					adString = ele.getValue();
					Constant.from = adString;
					// Two mapped values also bring their companion native network, so both names
					// are boosted.
					switch (adString) {
					case "admob":
						adString += ",adnative";
						break;
					case "facebook":
						adString += ",fbnative";
						break;
					default:
						break;
					}
					break;
				}
			}

		}

		if (DLog.isDebug()) {
			DLog.d("[Adjust channel] adNets: " + adString);
		}

		if (TextUtils.isEmpty(adString)) {
			return;
		}
		
		if (allAdDatas == null || allAdDatas.size() <= 0) {
			return;
		}

		// A user_from value has the form "network:count". It is kept when its network part occurs
		// anywhere in the mapped value.
		ArrayList<AdCondition> adRankConditons = new ArrayList<>();
		for (AdCondition w : userFromConditonList) {
			String[] split = w.value.split(":");
			if (split != null && split.length > 0) {
				String string = split[0];
				if (adString.contains(string)) {
					adRankConditons.add(w);
					if (DLog.isDebug()) {
						DLog.d("[Adjust channel] right condition: " + w.expression + " ; value: " + w.value);
					}
				}

			}
		}

		int size = allAdDatas.size();
		for (int i = 0; i < size; i++) {
			ArrayList<AdsData> idsData = allAdDatas.valueAt(i);

			if (idsData == null) {
				continue;
			}

			int listSize = idsData.size();
			if (listSize <= 0) {
				continue;
			}

			// The list is sorted, so its first entry holds the type's highest current priority.
			int max_priority = idsData.get(0).current_priority;
			String adtype = idsData.get(0).type;
			int updateNum = 0;

			// The first kept entry whose condition matches this ad type sets the count. Without
			// ":count", or when the count does not parse, up to 100 networks are boosted.
			if (adRankConditons != null && adRankConditons.size() > 0) {
				for (AdCondition w : adRankConditons) {
					if (ConditionUtils.appByAdType(w.expression, adtype)) {
						updateNum = 100;
						String[] split = w.value.split(":");
						if (split != null && split.length > 1) {
							try {
								updateNum = Integer.parseInt(split[1]);
							} catch (NumberFormatException e) {
								DLog.e(e);
							}
						}
						break;
					}
				}
			}

			if (DLog.isDebug()) {
				DLog.d("[Adjust channel] updateNum = " + updateNum + "; max_priority = " + max_priority + "; adType: " + adtype);
			}

			if (updateNum <= 0) {
				continue;
			}

			int currentNum = 0;
			for (int j = 0; j < listSize; j++) {
				AdsData adsData = idsData.get(j);
				String name = adsData.name;
				// A matching network's priority becomes top plus its own. With top 5 and own 3 it
				// becomes 8, which ranks it first. Names are matched by substring against the
				// mapped value.
				if (adString.contains(name) && updateNum > currentNum) {
					adsData.current_priority = max_priority + adsData.current_priority;
					currentNum++;
					if (DLog.isDebug()) {
						DLog.d("[Adjust channel] update priority name: " + name + "; id = " + adsData.adId + "; current_priority= "
								+ adsData.current_priority + "; currentNum = " + currentNum);
					}
				}
			}

			// Resorts after the boost so the raised networks move to the front.
			sortByPriority(idsData);

		}

	}

	/**
	 * Splits a network's placement_id into its app-level key and placement, stores the key in the
	 * matching field and indexes the ad in adDatas_AdIds. Each branch expects its own separator
	 * and minimum part count, and ids that do not fit are left unindexed.
	 */
	private void saveAdIdByPlatform(AdsData adsData) {
		if (adsData == null) {
			return;
		}

		String name = adsData.name;

		if ("vungle".equals(name) && !TextUtils.isEmpty(adsData.adId)) {

			// Splits only at the first underscore, so "app_place_x" gives app key "app" and
			// placement "place_x".
			int pos = adsData.adId.indexOf("_");
			if (pos > 0) {
				vungleAppId = adsData.adId.substring(0, pos);
				String placementId = adsData.adId.substring(pos + 1);
				if (!TextUtils.isEmpty(placementId)) {
					adDatas_AdIds.put(("vungle" + placementId + adsData.type).hashCode(), adsData);
				}
			}
		}

		if ("tapjoy".equals(name) && !TextUtils.isEmpty(adsData.adId)) {
			// This id uses a double-pipe separator; split takes a regex, so the pipes are escaped.
			String[] split = adsData.adId.split("\\|\\|");
			if (split.length >= 2) {
				tapjoyAppKey = split[0];
				String placementId = split[1];
				if (!TextUtils.isEmpty(placementId)) {
					adDatas_AdIds.put(("tapjoy" + placementId + adsData.type).hashCode(), adsData);
				}
			}
		}

		if ("ironsrc".equals(name) && !TextUtils.isEmpty(adsData.adId)) {
			String[] split = adsData.adId.split("_");
			if (split.length >= 1) {
				ironsourceAppKey = split[0];
				if (split.length >= 2) {
					String placementId = split[1];
					adDatas_AdIds.put(("ironsrc" + placementId + adsData.type).hashCode(), adsData);
				}
			}
		}

		if ("inmobi".equals(name) && !TextUtils.isEmpty(adsData.adId)) {

			String[] split = adsData.adId.split("_");
			if (split.length >= 1) {
				inmboiAppCountId = split[0];
			}
		}

		if ("chartboost".equals(name) && !TextUtils.isEmpty(adsData.adId)) {
			String placement = ChartBoostSdk.getPlacement(adsData.adId);
			adDatas_AdIds.put(("chartboost" + placement + adsData.type).hashCode(), adsData);
		}

		if ("unityads".equals(name) && !TextUtils.isEmpty(adsData.adId)) {
			String[] split = adsData.adId.split("_");
			if (split.length >= 1) {
				unityGameId = split[0];
				if (split.length >= 2) {
					String placementId = split[1];
					// This key leaves out the ad type, so two types sharing a placement map to the
					// same slot and the later one wins.
					adDatas_AdIds.put(("unityads" + placementId).hashCode(), adsData);
				}
			}
		}

		if ("mobvista".equals(name) && !TextUtils.isEmpty(adsData.adId)) {
			String[] split = adsData.adId.split("_");
			if (split.length >= 3) {
				mobvistaAppKey = split[0];
				mobvistaAppId = split[1];
			}
		}

		if ("sen".equals(name) && !TextUtils.isEmpty(adsData.adId)) {
			String[] split = adsData.adId.split("_");
			if (split.length >= 3) {
				senAppkey = split[0];
				adDatas_AdIds.put(("sen" + senAppkey + adsData.type).hashCode(), adsData);
			}
		}

		if ("adcolony".equals(name) && !TextUtils.isEmpty(adsData.adId)) {
			String[] split = adsData.adId.split("_");
			if (split.length >= 2) {
				adcolonyAppId = split[0];
				// Zone ids build up as a comma-terminated list. A new id is skipped when it
				// already occurs as a substring of the list.
				if (!adcolonyZoneId.contains(split[1])) {
					adcolonyZoneId += split[1] + ",";
				}
			}
		}
	}

	/**
	 * Parses "min,max" in seconds into the bidding window. "60,3600" gives min 60 and max 3600. A
	 * single value only resets the max to 86400, and a non-numeric part is logged while the old
	 * values are kept.
	 */
	private void parseBiddingRequestTime(String time) {

		String[] spl = time.split(",");

		if (spl == null) {
			return;
		}

		try {

			if (spl.length == 2) {
				int minTime = Integer.parseInt(spl[0]);
				int maxTime = Integer.parseInt(spl[1]);

				// A minimum under 30 becomes a full day. With "10,3600" the max is then below the
				// min, so both become 86400.
				if (minTime < 30) {
					minTime = 24 * 60 * 60;
				}

				if (maxTime > 24 * 60 * 60) {
					maxTime = 24 * 60 * 60;
				}

				if (maxTime < minTime) {
					maxTime = 24 * 60 * 60;
					minTime = 24 * 60 * 60;
				}

				// Equal bounds lower the min by one, so "86400,86400" yields 86399 and 86400 and
				// keeps a non-empty range.
				bidding_request_min_time = maxTime == minTime ? (minTime - 1) : minTime;
				bidding_request_max_time = maxTime;
			}

			if (spl.length == 1) {
				bidding_request_max_time = 24 * 60 * 60;
			}

		} catch (Exception e) {
			DLog.e("fbidding_request_time parse error ", e);
		}

	}

	/**
	 * Splits on rule and then at each piece's first colon. "a:1,b:2:3" gives {a=1, b=2:3}. Pieces
	 * with no colon or an empty side are dropped, and a repeated key keeps its last value.
	 */
	private HashMap<String, String> parseKeyValueMap(String str, String rule) {
		String[] split = str.split(rule);

		HashMap<String, String> map = new HashMap<>(split.length);

		for (String string : split) {
			int index = string.indexOf(":");

			if (index == -1) {
				continue;
			}

			String key = string.substring(0, index);
			index += 1;
			String value = string.substring(index);

			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}

			map.put(key, value);
		}

		return map;
	}

	/**
	 * Sorts in place, descending.
	 */
	private void sortByPriority(ArrayList<AdsData> adDatas) {

		// 1 sort by "current_priority",2 "score"
		Collections.sort(adDatas, new Comparator<AdsData>() {
			@Override
			public int compare(AdsData newAd, AdsData oldAd) {
				// The key is priority*10000 + score, and score is capped at 10000. So priority 2
				// with score 50 (20050) outranks priority 1 with score 9999 (19999).
				double newScore = newAd.current_priority * 10000 + newAd.score;
				double oldScore = oldAd.current_priority * 10000 + oldAd.score;

				// 从大到小排列，所以这里old和new的顺序要对换
				if (newScore < oldScore) {
					return 1;
				} else if (newScore == oldScore) {
					// Equal keys get a coin flip, so tied networks come out in a random order on
					// each sort.
					Random random = new Random();
					int i = random.nextInt(2);
					return i == 1 ? 1 : -1;
				} else {
					return -1;
				}
			}
		});

	}

	/**
	 * Returns false at the first network entry missing name or placement_id, and also when the
	 * JSON does not parse. Types without an adnet array are skipped.
	 */
	private boolean isConfigComplete(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject jsonObj_adopt = jsonObject.optJSONObject("adopt");
			Iterator<String> keys = jsonObj_adopt.keys();

			if (keys == null) {
				return true;
			}

			boolean isCompleted = true;

			while (keys.hasNext() && isCompleted) {
				String adType = keys.next();
				JSONObject jsonObject_adType = jsonObj_adopt.optJSONObject(adType);
				JSONArray jsonArray = jsonObject_adType.optJSONArray("adnet");
				if (jsonArray == null || jsonArray.length() <= 0) {
					continue;
				}

				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					if (!obj.has("name") || !obj.has("placement_id")) {
						isCompleted = false;
						break;
					}
				}

			}

			return isCompleted;
		} catch (JSONException e) {
			DLog.e(e);
			return false;
		}

	}

}
