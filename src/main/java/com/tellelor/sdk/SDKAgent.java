/*
 * Static entry point that a host app calls for lifecycle events, ads, self-promotion, tasks,
 * offers and analytics. Almost every method logs when debug is on and then forwards its arguments
 * unchanged to one of four static agents: BaseAgent, SelfAgent, NGAdsAgent or DataAgent. The
 * class's own logic is startup. setInitCallback registers a listener, onCreate fires its onStart
 * and sets up DataAgent, and onLoadAds decides from manifest meta-data and cached values whether
 * to show an age policy or start BaseAgent. Once BaseAgent's update callback fires, initialized
 * becomes true, onEnd is called once, and the self-promotion module and NGAdsAgent are initialized
 * from the Application. The state in initialized, modulePlusRequested and initCallback is static,
 * so it lives as long as the process.
 */
package com.tellelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.common.utils.DLog;
import com.tellelor.sdk.adboost.SelfAgent;
import com.tellelor.sdk.adboost.listener.ExitListener;
import com.tellelor.sdk.adboost.listener.IconClickListener;
import com.tellelor.sdk.adboost.model.NativeAdData;
import com.tellelor.sdk.ads.AdListener;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.data.DataAgent;
import com.tellelor.sdk.nads.NGAdsAgent;
import com.tellelor.sdk.nads.listener.TimeCallBack;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.plugin.InfoUpdateCallback;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Has only static members, so all callers in the process share one startup state.
 */
public class SDKAgent {

	/**
	 * Page names for the string page or channel parameters of the has/show methods below. Those
	 * methods forward whatever string they receive, so this class does not check a page against
	 * these values.
	 */
	public static final String PAGE_HOME = "home";
	public static final String PAGE_GIFT = "gift";
	public static final String PAGE_LOADING = "loading";
	public static final String PAGE_MAIN= "main";
	public static final String PAGE_SUCCESS = "success";
	public static final String PAGE_FAIL = "failed";
	public static final String PAGE_SWITCHIN = "switchin";
	//暂停
	public static final String PAGE_PAUSE = "pause";
	public static final String PAGE_EXIT = "exit";
	public static final String PAGE_APPOUT = "appout";
	
	/**
	 * banner
	 */
	public static final String TYPE_BANNER = "banner";

	/**
	 * interstitial
	 */
	public static final String TYPE_INTERSTITIAL = "interstitial";

	/**
	 * PlayIcon
	 */
	public static final String TYPE_PLAYICON = "playicon";

	/**
	 * gift
	 */
	public static final String TYPE_GIFT = "gift";


	public static final String TYPE_MORE = "more";

	public static final String TYPE_NATIVE = "native";

	public static final String TYPE_SELFNATIVE = "selfnative";

	public static final String TYPE_ICON = "icon";

	/**
	 * AutoDownload
	 */
	public static final String TYPE_AUTODOWN = "autodown";

	/**
	 * Push
	 */
	public static final String TYPE_PUSH = "push";

	public static final String TYPE_VIDEO = "video";

	public static final String TYPE_OFFER = "offer";

	public static final String TYPE_TASK = "task";

	/**
	 * task default
	 */
	public static final String TYPE_DEFAULT = "default";


	/**
	 * Task types
	 */
	public static final int TASK_ALL = 0;
	/**
	 * Task filters for hasOffer(int) and showOffer(int); the no-argument versions pass 0, which
	 * equals TASK_ALL.
	 */
	public static final int TASK_INSTALL = 1;
	public static final int TASK_FOLLOW = 2;


	/**
	 * Initialization state
	 */
 	private static boolean initialized = false;
 	/**
 	 * Set to true by onCreate(Activity, int) when it is called with the SHOW_AFTER stage.
 	 */
 	private static boolean modulePlusRequested = false;
 	/**
 	 * Receives onStart from onCreate while initialized is false, and onEnd from the first
 	 * BaseAgent update callback in onLoadAds. Being static, it is replaced by each later
 	 * setInitCallback or deprecated onCreate call.
 	 */
 	private static InitCallback initCallback;
 
	/**
	 * Stage values for onCreate(Activity, int). Only SHOW_AFTER takes a separate path; SHOW_NONE,
	 * SHOW_BEFORE or any other number takes the same path as the one-argument onCreate.
	 */
	public static final int SHOW_NONE = 0;

	public static final int SHOW_BEFORE = 1;

	public static final int SHOW_AFTER = 2;


	public static String getAreaCode() {
		if (DLog.isDebug()) {
			DLog.fc("getAreaCode");
		}
		return BaseAgent.getAreaCode();
	}
	
	public static String getGeo() {
		if (DLog.isDebug()) {
			DLog.fc("getGeo");
		}
		return BaseAgent.getGeo();
	}
	
	/**
	 * Returns BaseAgent's int unchanged, with no mapping to a boolean here.
	 */
	public static int isEu() {
		return BaseAgent.isEu();
	}
	 
	public static void autoShowPolicy(boolean autoShowPolicy) {
		BaseAgent.autoShowPolicy(autoShowPolicy);
	}

	/**
	 * Sets the user's age
	 */
	public static void setAge(int age) {
		BaseAgent.setAge(age);
	}

	public static void showPolicy() {
		BaseAgent.showPolicy();
	}
	
	public static void setPolicyResult(boolean result) {
		BaseAgent.setPolicyResult(result);
	}

	public static void updateGeo() {
		if (DLog.isDebug()) {
			DLog.fc("updateGeo");
		}
		BaseAgent.updateGeo();
	}

	public static void setGDPRListener(GDPRListener listener) {
		BaseAgent.setGDPRListener(listener);
	}
	/**
	 * Must be called before onCreate for the callback to see onStart, because onCreate reads this
	 * field at the moment it runs.
	 */
	public static void setInitCallback(InitCallback callback) {
		initCallback=callback;
	}
	   
	public static boolean isDelay() {
		DLog.fc("isDelay");
		return AppStart.getInstance().isDelay();
	}

	/**
	 * Initializes the self-promotion module
	 */
	public static void initModulePlus() {
		// Uses the Application held by AppStart rather than an Activity, which lets it run from
		// the BaseAgent callback and from onCreate's second stage without an Activity at hand.
		SelfAgent.initData(AppStart.mApp);
	}
	
	/**
	 * Fires onStart each time it is called until initialized turns true, so two onCreate calls
	 * before the update callback give two onStart calls. DataAgent is then set up with the
	 * Activity's Application, or with AppStart.mApp when act is null.
	 */
	public static void onCreate(Activity act) {
		DLog.fc("onCreate");
		if (!initialized) {
			if (initCallback != null) initCallback.onStart();
		}
		DataAgent.initData(act == null ? AppStart.mApp : act.getApplication());
		DataAgent.onCreate(act);
	}

	/**
	 * With stage SHOW_AFTER it returns early without touching DataAgent. For example, if
	 * initialized is already true, it runs initModulePlus again at once. If initialized is false,
	 * it only sets the flag, and the module is still initialized later because the BaseAgent
	 * callback in onLoadAds calls initModulePlus unconditionally. Any other stage behaves like
	 * onCreate(Activity), except that onStart fires before the log line.
	 */
	public static void onCreate(Activity act, int stage) {
		// the second stage only initializes the self-promotion module once initialized
		if (stage == SHOW_AFTER) {
			modulePlusRequested = true;
			if (initialized) {
				initModulePlus();
			}
			return;
		}
		if (!initialized) {
		    if (initCallback != null) initCallback.onStart();
	    }
		DLog.fc("onCreate");
		DataAgent.initData(act == null ? AppStart.mApp : act.getApplication());
		DataAgent.onCreate(act);
	}

	/**
	 * Decides how startup proceeds. If the manifest has SHOW_AGE_POLICY meta-data, it starts
	 * BaseAgent, NGAdsAgent and SelfAgent directly. Otherwise it needs AppStart.cache. With no
	 * cached LAST_AD_CONFIG_DATA, NGAdsAgent.isNewUserHowPolicy picks between showing the age
	 * policy and starting. With a cached config, coppa_ctrl picks: empty means start, 1 means show
	 * the age policy, and any other number means start. When the age policy is shown,
	 * BaseAgent.onCreate is not called here, so initialized stays false.
	 */
	public static void onLoadAds(Activity act){
		// Runs on every call, before any branch, including when the method then does nothing else.
		NGAdsAgent.smaatoInit();
		// A null result means the meta-data key is absent, which leads into the cache-driven
		// decision. Any non-null value skips the age policy check entirely.
		if (null == NGAdsAgent.getAppMetaData(act, "SHOW_AGE_POLICY")) {
			// When the cache is null, no branch runs: no policy is shown, BaseAgent is not
			// started, and initialized stays false.
			if (AppStart.cache != null){
				String sdkConfig = AppStart.cache.getString("LAST_AD_CONFIG_DATA");
				// A missing key and an empty string are treated alike, as having no saved ad
				// config.
				if (sdkConfig == null || sdkConfig.equals("")){
					if (NGAdsAgent.isNewUserHowPolicy()) {
						NGAdsAgent.showAgePolicy(act);
						if (DLog.isDebug()) {
							DLog.d("sdk LAST_AD_CONFIG_DATA is newUser show coppa");
						}
					} else {
						// The callback calls onEnd only while initialized is still false. It sets
						// the flag afterwards, so the check sees the old value the first time.
						// initModulePlus and NGAdsAgent.initData run every time BaseAgent invokes
						// the callback, not only the first.
						BaseAgent.onCreate(act, new InfoUpdateCallback() {
							@Override
							public void onCall() {
								if (DLog.isDebug()) {
									DLog.d("call update data");
								}
								if (!initialized) {
									if (initCallback != null) initCallback.onEnd();
								}
								initialized = true;
								initModulePlus();
								NGAdsAgent.initData(AppStart.mApp);
							}
						});
						// NGAdsAgent and SelfAgent get onCreate right after the callback is
						// registered, without waiting for BaseAgent to call back.
						NGAdsAgent.onCreate(act);
						SelfAgent.onCreate(act);
						if (DLog.isDebug()) {
							DLog.d("newUser Don't play until it's too late agePolicy!");
						}
					}
				} else {
					// Read only when a saved ad config exists; empty or missing means no control
					// value, which starts BaseAgent normally.
					String coppaCtrlStr=  AppStart.cache.getString("coppa_ctrl");
					if (coppaCtrlStr==null||coppaCtrlStr.equals("")){
						if (DLog.isDebug()) {
							DLog.d("coppa_ctrl is null");
						}
						BaseAgent.onCreate(act, new InfoUpdateCallback() {
							@Override
							public void onCall() {
								if (DLog.isDebug()) {
									DLog.d("call update data");
								}
								if (!initialized) {
									if (initCallback != null) initCallback.onEnd();
								}
								initialized = true;
								initModulePlus();
								NGAdsAgent.initData(AppStart.mApp);
							}
						});
						NGAdsAgent.onCreate(act);
						SelfAgent.onCreate(act);
					} else {
						// A value that is not a decimal integer makes Integer.parseInt throw
						// NumberFormatException, which leaves this method before BaseAgent is
						// started.
						int coppaCtrl = Integer.parseInt(coppaCtrlStr);
						if (DLog.isDebug()) {
							DLog.d("coppaCtrl value=="+coppaCtrl);
						}
						// For example, a stored "1" shows the age policy, while "0" or "2" falls
						// to the else branch and starts BaseAgent.
						if (coppaCtrl == 1) {
							NGAdsAgent.showAgePolicy(act);
							if (DLog.isDebug()) {
								DLog.d("sdk coppa_ctrl is show coppa");
							}
						} else {
							if (DLog.isDebug()) {
								DLog.d("not showAgePolicy sdk is has coppa_ctrl");
							}
							BaseAgent.onCreate(act, new InfoUpdateCallback() {
								@Override
								public void onCall() {
									if (DLog.isDebug()) {
										DLog.d("call update data");
									}
									if (!initialized) {
										if (initCallback != null) initCallback.onEnd();
									}
									initialized = true;
									initModulePlus();
									NGAdsAgent.initData(AppStart.mApp);
								}
							});
							NGAdsAgent.onCreate(act);
							SelfAgent.onCreate(act);
						}
					}
				}
			}

		} else {
			if (DLog.isDebug()) {
				DLog.d("not coppa showAgePolicy sdk AndroidManifest.xml is has show_age_policy");
			}
			// Same start sequence as the other branches; the manifest meta-data alone is enough to
			// bypass both the new-user check and coppa_ctrl.
			BaseAgent.onCreate(act, new InfoUpdateCallback() {
				@Override
				public void onCall() {
					if (DLog.isDebug()) {
						DLog.d("call update data");
					}
					if (!initialized) {
						if (initCallback != null) initCallback.onEnd();
					}
					initialized = true;
					initModulePlus();
					NGAdsAgent.initData(AppStart.mApp);
				}
			});
			NGAdsAgent.onCreate(act);
			SelfAgent.onCreate(act);
		}
	}

	/**
	 * Stores and starts the callback only while initialized is false and the callback is non-null.
	 * A null argument keeps any callback set earlier, and after initialization the argument is
	 * ignored.
	 */
	@Deprecated
	public static void onCreate(Activity act, InitCallback callbck) {
		if (!initialized) {
			if (callbck != null) {
				initCallback = callbck;
				callbck.onStart();
			}
		}
		DLog.fc("onCreate");
		DataAgent.initData(act == null ? AppStart.mApp : act.getApplication());
		DataAgent.onCreate(act);
	}
	
	public static void onRestart() {
		
	}

	public static void onStart(Activity act) {
		NGAdsAgent.onStart(act);
	}
	
	public static void onStop(Activity act) {
		NGAdsAgent.onStop(act);
	}
	
	/**
	 * Forwards to all four agents in this order: BaseAgent, SelfAgent, NGAdsAgent, DataAgent.
	 * onPause leaves out SelfAgent and onDestroy leaves out DataAgent, so each agent sees only the
	 * events listed in these methods.
	 */
	public static void onResume(Activity act) {
		DLog.fc("onResume");
		BaseAgent.onResume(act);
		SelfAgent.onResume(act);
		NGAdsAgent.onResume(act);
		DataAgent.onResume(act);
	}

	public static  void onPause(Activity act) {
		BaseAgent.onPause(act);
		NGAdsAgent.onPause(act);
		DataAgent.onPause(act);
	}
	
	public static void onDestroy(Activity act) {
		BaseAgent.onDestroy(act);
		SelfAgent.onDestroy(act);
		NGAdsAgent.onDestroy(act);
	}

	/**
	 * Reports the exit to DataAgent and NGAdsAgent first, and only then calls
	 * BaseApplication.exitApp, so both agents are told before the app exit routine runs.
	 */
	public static void exit(Context ctx){
		DLog.fc("exit");
		DataAgent.onExit(ctx);
		NGAdsAgent.exitGame(ctx);
		BaseApplication.exitApp();
	}
	
	public static void setDebug(boolean debug) {
		if (DLog.isDebug()) {
			DLog.fc("setDebug");
			DLog.d("setDebug isDebug==>"+debug);
		}
		BaseAgent.setDebug(debug);
	}

	public static void isOpenTaskRemindDialog(boolean enable){

	}

	/**
	 * Turns true only inside the BaseAgent update callback registered by onLoadAds, and nothing in
	 * this class sets it back to false.
	 */
	public static boolean isInitialized() {
		return initialized;
	}
	public static long getAppInstallTime() {
		return DataAgent.getAppInstallTime();
	}

	public static long getAppUseTime() {
		return DataAgent.getAppUseTime();
	}

	public static String getOnlineParam(String name) {
		if (DLog.isDebug()) {
			DLog.fc("getOnlineParam");
			DLog.d("getOnlineParam key==>"+name);
		}
		return SelfAgent.getOnlineParam(name);
	}
	
	public static boolean getCheckResult() {
		if (DLog.isDebug()) {
			DLog.fc("getCheckResult");
		}
		return SelfAgent.getCheckResult();
	}

	public static boolean getCheckCtrl() {
		if (DLog.isDebug()) {
			DLog.fc("getCheckCtrl");
		}
		return SelfAgent.getCheckCtrl();
	}

	public static boolean getCheckCtrl(String name) {
		if (DLog.isDebug()) {
			DLog.fc("getCheckCtrl");
			DLog.d("getCheckCtrl key==>"+name);
		}
		return SelfAgent.getCheckCtrl(name);
	}
	public static void setRewards(String tag, String payload, String currency, int version, float basePrice) {
		
	}
	
	public static void setRewardsIcon(String imgName) {
		
	}
	
	public static void setRewardsCount(int count) {
		
	}
	
	public static void setTaskListHead(String tag, String payload, String currency) {
		
	}
	
	public static void setTaskFinished(String key, boolean value) {
		
	}
	
	public static void statisticalWindowEvent(String key) {
		
	}

	/**
	 * params may be null, as the annotation allows; it is passed to DataAgent as given.
	 */
	public static void trackEvent(@NonNull String eventName, @Nullable ConcurrentHashMap<String, String> params) {
		DataAgent.trackEvent(eventName, params);
	}
	
	/*************************************************************
	 * Self Native
	 ************************************************************/
	public static NativeAdData getNativeAdData(String pageName) {
		if (DLog.isDebug()) {
			DLog.fc("getNativeAdData");
			DLog.d("getNativeAdData page==>"+pageName);
		}
		return SelfAgent.getNativeAdData(pageName);
	}
	
	/**
	 * Unlike the page-based overload, this logs through DLog.fc without the isDebug guard and
	 * passes no page to SelfAgent.
	 */
	public static NativeAdData getNativeAdData() {
		DLog.fc("getNativeAdData");
		return SelfAgent.getNativeAdData();
	}
	
	/**
	 * newWidth goes to SelfAgent unchanged; the debug log labels it as size.
	 */
	public static List<NativeAdData> getSelfNativeAdData(String pageName, int newWidth) {
		if (DLog.isDebug()) {
			DLog.fc("getSelfNativeAdData");
			DLog.d("getSelfNativeAdData entry==>"+pageName+",size==>"+newWidth);
		}
		return SelfAgent.getSelfNativeAdData(pageName, newWidth);
	}
	
	/*************************************************************
	 * Task
	 ************************************************************/
	/**
	 * 	Task rewards
	 * @param feature
	 * @param defaultCoins
     */
	public static void clickTask(String feature, int defaultCoins) {
		if (DLog.isDebug()) {
			DLog.fc("clickTask");
			DLog.d("clickTask feature==>"+feature+",coins==>"+defaultCoins);
		}
		SelfAgent.clickTask(feature, defaultCoins);
	}

	public static void showTJOfferVideo(String page) {
		if (DLog.isDebug()) {
			DLog.fc("showTJOfferVideo");
			DLog.d("showTJOfferVideo page=" + page);
		}
		NGAdsAgent.showOfferVideo(page);
	}

	public static boolean hasTJOfferVideo(String pageName) {
		if (DLog.isDebug()) {
			DLog.fc("hasTJOfferVideo");
			DLog.d("hasTJOfferVideo page=" + pageName);
		}
		return NGAdsAgent.hasOfferVideo(pageName);
	}

	/**
	 * Active channel rewards
	 */
	public static void exeActiveTaskReward() {
		if (DLog.isDebug()) {
			DLog.fc("exeActiveTaskReward");
		}
		SelfAgent.exeActiveTaskReward();
	}

	public static void setTaskActivedListener(TaskActiveListener listener) {
		if (DLog.isDebug()) {
			DLog.fc("setTaskActivedListener");
		}
		// Assigns SelfAgent's static activeListener field directly, so each call replaces the
		// previous listener, and null clears it.
		SelfAgent.activeListener = listener;
	}

	public static void setOfferNotShowCoins() {
		DLog.fc("setOfferNotShowCoins");
		SelfAgent.setOfferNotShowCoins();
	}

	public static void showMore() {
		DLog.fc("showMore");
		SelfAgent.showMore();
	}

	/**
	 * Set up coins and US Dollar ratios
	 */
	public static void setCoinCurrency(float rate) {
		if (DLog.isDebug()) {
			DLog.fc("setCoinCurrency");
			DLog.d("setCoinCurrency exchange==>"+rate);
		}
		SelfAgent.setCoinCurrency(rate);
	}

	/**
	 * Set currency units, such as coins, dollars, etc.
	 */
	public static void setCoinUnit(String unit) {
		if (DLog.isDebug()) {
			DLog.fc("setCoinUnit");
			DLog.d("setCoinUnit currencyUnit==>"+unit);
		}
		SelfAgent.setCoinUnit(unit);
	}

	public static float getCoinCurrency() {
		DLog.fc("getCoinCurrency");
		return SelfAgent.getCoinCurrency();
	}
	
	public static boolean hasVideo(String pageName) {
		if (DLog.isDebug()) {
			DLog.fc("hasVideo");
			DLog.d("hasVideo page=" + pageName);
		}
		return NGAdsAgent.hasVideo(pageName);
	}

	public static int getCurrencyBalance(){
		if (DLog.isDebug()) {
			DLog.fc("getCurrencyBalance");
		}
		return NGAdsAgent.getCurrencyBalance();
	}
	
	/*************************************************************
	 * Mobvista
	 ************************************************************/
	public static void setMobvistaRewardId(String mobvistaRewardID) {
		if (DLog.isDebug()) {
			DLog.fc("setMobvistaRewardId");
			DLog.d("setMobvistaRewardId mobvistaRewardID==>"+mobvistaRewardID);
		}
		NGAdsAgent.setMobvistaRewardId(mobvistaRewardID);
	}
	
	/*************************************************************
	 * Unity
	 ************************************************************/
	public static void setUnityZoneId(String untiyZoneID) {
		if (DLog.isDebug()) {
			DLog.fc("setUntiyZoneId");
			DLog.d("setUntiyZoneId untiyZoneID==>"+untiyZoneID);
		}
		NGAdsAgent.setUnityRewardedZoneId(untiyZoneID);
	}

	public static void setUntiyInterstitialZoneId(String unityInterstitialZoneId) {
		if (DLog.isDebug()) {
			DLog.fc("setUntiyInterstitialZoneId");
			DLog.d("setUntiyInterstitialZoneId unityInterstitialZoneId==>"+unityInterstitialZoneId);
		}
		NGAdsAgent.setUnityIntersZoneID(unityInterstitialZoneId);
	}
	
	/*************************************************************
	 * Admob
	 ************************************************************/
	public static void setAdmobTestId(String admobTestId) {
		if (DLog.isDebug()) {
			DLog.fc("setAdmobTestId");
			DLog.d("setAdmobTestId admobTestId==>"+admobTestId);
		}
		NGAdsAgent.setAdmobTestId(admobTestId);
	}

	public static void setAdmobMaxRating(String maxRating) {
		NGAdsAgent.setAdmobMaxRating(maxRating);
	}

	/*************************************************************
	 * Facebook
	 ************************************************************/
	public static void setFacebookTestId(String fbTestId) {
		if (DLog.isDebug()) {
			DLog.fc("setFacebookTestId");
			DLog.d("setFacebookTestId fbTestId==>"+fbTestId);
		}
		NGAdsAgent.setFacebookTestId(fbTestId);
	}

	/**
	 * Keeps the flag in two places: the in-memory Constant.childDirected and the AppStart.cache
	 * entry isChildDirected. AppStart.cache must be non-null here, since this method calls it
	 * without the null check that onLoadAds makes.
	 */
	public static void isChildDirected(boolean childDirected){
		if (DLog.isDebug()) {
			DLog.d("[isChildDirected] "+childDirected);
		}
	    Constant.childDirected = childDirected;
	    AppStart.cache.putBoolean("isChildDirected", childDirected);
	    
	}

	/**
	 * Only forwards to NGAdsAgent; it changes neither Constant.childDirected nor the cached
	 * isChildDirected value that isChildDirected writes.
	 */
	@Deprecated
	public static void isChildFacebook(boolean isChild){
		NGAdsAgent.setIsChildDirected(isChild);
	}

	/*************************************************************
	 * NativeAd
	 ************************************************************/
	/**
	 * Set default background color for Native
	 * @param backGroundColor
	 */
	public static void setNativeBackgroundColor(final int backGroundColor) {
		if (DLog.isDebug()) {
			DLog.fc("setNativeBackgroundColor");
			DLog.d("setNativeBackgroundColor nativeBackgroundColor==>"+backGroundColor);
		}
		NGAdsAgent.setNativeBackgroundColor(backGroundColor);
	}
	
	
	/*************************************************************
	 * Ad
	 ************************************************************/
	public static void setNoActivity(boolean noActivity){
		if (DLog.isDebug()) {
			DLog.fc("setNoActivity");
			DLog.d("setNoActivity noActivity==>"+noActivity);
		}
		NGAdsAgent.setNoActivity(noActivity);
	}

	public static void setScreenDirection(int gravity){
		if (DLog.isDebug()) {
			DLog.fc("setScreenDirection");
			DLog.d("setScreenDirection gravity==>"+gravity);
		}
		NGAdsAgent.setScreenDirection(gravity);
	}
	
	public static void setLevel(int level) {
		if (DLog.isDebug()) {
			DLog.fc("setLevel");
			DLog.d("setLevel level==>"+level);
		}
		NGAdsAgent.setLevel(level);
	}
	
	/**
	 * Auto return to homepage to show screen True to display
	 */
	public static void setHomeShowInterstitial(boolean homeShowInterstitial){
		if (DLog.isDebug()) {
			DLog.fc("setHomeShowInterstitial");
			DLog.d("setHomeShowInterstitial homeShowInterstitial==>"+homeShowInterstitial);
		}
		NGAdsAgent.setHomeShowInterstitial(homeShowInterstitial);
	}
	
	public static void setTransparentNavBar(boolean transparentNavBar){
		if (DLog.isDebug()) {
			DLog.fc("setTransparentNavBar");
			DLog.d("setTransparentNavBar transparentNavBar==>"+transparentNavBar);
		}
		NGAdsAgent.setTransparentNavBar(transparentNavBar);
	}
	
	public static void setAdListener(AdListener adListener) {
		if (DLog.isDebug()) {
			DLog.fc("setAdListener");
		}
		NGAdsAgent.setAdListener(adListener);
	}
	
	public static void resetAd(){
		if (DLog.isDebug()) {
			DLog.fc("resetAd");
		}
		NGAdsAgent.resetAd();
	}

	public static boolean hasPlayIcon(String pageName) {
		if (DLog.isDebug()) {
			DLog.fc("hasPlayIcon");
			DLog.d("hasPlayIcon page=" + pageName);
		}
		return NGAdsAgent.hasPlayIcon(pageName);
	}
	
	public static boolean canBackPressed() {
		return NGAdsAgent.canBackPressed();
	}

	/**
	 * Show PlayIcon
	 */
	public static void showPlayIcon(Activity act, int x, int y, int width,
			int height, int offsetX, int offsetY,
			int adPos, String channel) {
		if (DLog.isDebug()) {
			DLog.fc("showPlayIcon");
			DLog.d("showPlayIcon page=" + channel);
		}
		NGAdsAgent.showPlayIcon(act, x, y, width, height, offsetX, offsetY, adPos, channel);
	}
	
	public static void hidePlayIconAd(Activity act, String channel) {
		if (DLog.isDebug()) {
			DLog.fc("hidePlayIconAd");
			DLog.d("hidePlayIconAd type=" + channel);
		}
		NGAdsAgent.hidePlayIconAd(act, channel);
	}
	
	/**
	 * 是否有Offer
	 */
	public static boolean hasOffer() {
		// Delegates with type 0, which is TASK_ALL, so all task types count.
		DLog.fc("hasOffer");
		return hasOffer(0);
	}

	/**
	 *Screening task type
	 */
	public static boolean hasOffer(int type) {
		if (DLog.isDebug()) {
			DLog.fc("hasOffer");
			DLog.d("hasOffer tasktype==>" + type);
		}
		return SelfAgent.hasOffer(type);
	}

	public static boolean hasFollowTask() {
		DLog.fc("hasFollowTask");
		return SelfAgent.hasFollowTask();
	}
	
	public static boolean hasTask(String feature) {
		if (DLog.isDebug()) {
			DLog.fc("hasTask");
			DLog.d("hasTask feature==>"+feature);
		}
		return SelfAgent.hasTask(feature);
	}
	
	/**
	 * Uses type 0, which is TASK_ALL, matching hasOffer().
	 */
	public static void showOffer() {
		showOffer(0);
	}

	public static void showOffer(int type){
		SelfAgent.showOffer(type);
	}


	/**
	 *Set whether Push is available
	 */
	public static void setPushEnable(boolean ifEnbale) {
		if (DLog.isDebug()) {
			DLog.fc("setPushEnable");
			DLog.d("setPushEnable enable==>"+ifEnbale);
		}
		SelfAgent.setPushEnable(ifEnbale);
	}
	
	/**
	 * Show NativeAd
	 */
	public static void showNative(Activity act, int width, int height,
			int offsetX, int offsetY, String channel) {
		if (DLog.isDebug()) {
			DLog.fc("showNative");
			DLog.d("width="+width);
			DLog.d("height="+height);
			DLog.d("x="+offsetX);
			DLog.d("y="+offsetY);
			DLog.d("showNative page=" + channel);
		}
		NGAdsAgent.showNative(act, width, height, offsetX, offsetY, channel);
	}
	
	public static void showNative(ViewGroup group, int type, String page) {
		if (DLog.isDebug()) {
			DLog.fc("showNative");
			DLog.d("showNative type=" + type+"; page="+page);
		}
		NGAdsAgent.showNative(group, type, page);
	}

	/**
	 * Check Current NativeAd exists
     */
	public static boolean hasNative(String page) {
		if (DLog.isDebug()) {
			DLog.fc("hasNative");
			DLog.d("hasNative page=" + page);
		}
		return NGAdsAgent.hasNative(page);
	}
	public static boolean hasNative(int type,String page) {
		if (DLog.isDebug()) {
			DLog.fc("hasNative");
			DLog.d("type=" + type);
			DLog.d("hasNative page=" + page);
		}
		return NGAdsAgent.hasNative(type, page);
	}
	/**
	 * Hide NativeAd
     */
	public static void hideNative(Activity act) {
		DLog.fc("hideNative");
		NGAdsAgent.hideNative();
	}

	public static void iconClick() {
		DLog.fc("iconClick");
		SelfAgent.iconClick();
	}

	public static void showIcon(Activity act, int width, int height,
			int offsetX, int offsetY, IconClickListener listener) {
		if (DLog.isDebug()) {
			DLog.fc("showIcon");
			DLog.d("showIcon width="+width+",height="+height+",x="+offsetX+",y="+offsetY);
		}
		SelfAgent.showIcon(act, width, height, offsetX, offsetY, listener);
	}

	public static void hideIcon(Activity act) {
		DLog.fc("hideIcon");
		SelfAgent.hideIcon(act);
	}

	public static boolean hasIcon() {
		DLog.fc("hasIcon");
		return SelfAgent.hasIcon();
	}
	
	//exit
	public static void showExit(Activity act, ExitListener listener) {
		DLog.fc("showExit");
		SelfAgent.showExit(act, listener);
	}
	
	public static void showPush(Context ctx){
		DLog.fc("showPush");
		SelfAgent.showPush(ctx);
	}

	//Version Check
	public static void setVersionCheckEnable(boolean versionEnable) {
		if (DLog.isDebug()) {
			DLog.fc("setVersionCheckEnable");
			DLog.d("setVersionCheckEnable versionEnable==>"+versionEnable);
		}
		NGAdsAgent.setVersionEnable(versionEnable);
	}
	
	/**
	 * null returns at once, and only the exact string "1" triggers a reload; for example, "true"
	 * or "0" only logs that the reload is closed. The load is posted to BaseAgent.HANDLER, so it
	 * runs later on that handler's thread rather than inside this call.
	 */
	public static void reFacebookBanner(String reFacebookBanner) {
		if (null == reFacebookBanner) {
			return;
		}
		if ("1".equals(reFacebookBanner)) {
			BaseAgent.HANDLER.post(new Runnable() {
				@Override
				public void run() {
					NGAdsAgent.loadFbBanner();
				}
			});
		} else {
			if (DLog.isDebug()) {
				DLog.d( "FacebookBanner reload is closed");
			}
		}
	}
	
	public static void setGameAnalytics(boolean gameAnalytics) {
		if (DLog.isDebug()) {
			DLog.fc("setGameAnalytics");
			DLog.d("setGameAnalytics analytics==>"+gameAnalytics);
		}
		// Does nothing while AppStart.mApp is null, and passes the application context rather than
		// the Application itself.
		if(AppStart.mApp!= null) DataAgent.initGaAnalySwitch(AppStart.mApp.getApplicationContext(), gameAnalytics);
	}
	
	//banner
	
	public static void showBanner(Activity act, int position) {
		if (DLog.isDebug()) {
			DLog.fc("showBanner");
			DLog.d("showBanner gravity==>"+position);
		}
		NGAdsAgent.showBanner(act, position);
	}
	
	/**
	 * Passes no position, so the placement is chosen inside NGAdsAgent rather than here.
	 */
	public static void showBanner(Activity act) {
		DLog.fc("showBanner");
		NGAdsAgent.showBanner(act);
	}

	
	public static void hideBanner(Activity act) {
		NGAdsAgent.hideBanner(act);
	}
	
	
	public static boolean hasBanner(String page) {
		if (DLog.isDebug()) {
			DLog.fc("hasBanner");
			DLog.d("hasBanner page=" + page);
		}
		return NGAdsAgent.hasBanner(page);
	}
	
	//interstitial
	
	public static boolean hasInterstitial(String page) {
		if (DLog.isDebug()) {
			DLog.fc("hasInterstitial");
			DLog.d("hasInterstitial page=" + page);
			DLog.d("page=" + page);
		}
		return NGAdsAgent.hasInterstitial(page);
	}

	public static boolean hasMore() {
		DLog.fc("hasMore");
		return SelfAgent.hasMore();
	}

	/**
	 * @param newCoins
     */
	public static void setTJOfferVideoReward(int newCoins) {
		if (DLog.isDebug()) {
			DLog.fc("setTJOfferVideoReward");
			DLog.d("setTJOfferVideoReward: " + newCoins);
		}
		NGAdsAgent.setTJOfferVideoReward(newCoins);
	}

	/**
	 * Whether a Tapjoy offer is available
	 */
	public static boolean hasTapjoyOffer(String pageName) {
		if (DLog.isDebug()) {
			DLog.fc("hasTapjoyOffer");
			DLog.d("hasTapjoyOffer page=" + pageName);
		}
		return NGAdsAgent.hasTapjoyOffer(pageName);
	}
	
	public static void showTapjoyOffer(String page) {
		if (DLog.isDebug()) {
			DLog.fc("showTapjoyOffer");
			DLog.d("showTapjoyOffer page=" + page);
		}
		NGAdsAgent.showTapjoyOffer(page);
	}

	public static boolean hasInterstitialGift(String pageName) {
		if (DLog.isDebug()) {
			DLog.fc("hasInterstitialGift");
			DLog.d("hasInterstitialGift page=" + pageName);
		}
		return NGAdsAgent.hasInterstitialGift(pageName);
	}
	

	public static void showInterstitialGift(String page) {
		if (DLog.isDebug()) {
			DLog.fc("showInterstitialGift");
			DLog.d("showInterstitialGift page="+page);
		}
		NGAdsAgent.showInterstitialGift(page);
	}
	
	public static void setFullScreenCtrl(boolean useFullScreen) {
		NGAdsAgent.setFullScreenCtrl(useFullScreen);
	}
	
	/**
	 *  @param page
	 */
	public static void showInterstitial(String page) {
		if (DLog.isDebug()) {
			DLog.fc("showInterstitial");
			DLog.d("showInterstitial page=" + page);
		}
		// Uses type 0; the two-argument version only logs type and calls NGAdsAgent with the page
		// alone.
		showInterstitial(page, 0);
	}
	
	/**
	 *  @param page
	 *  @param type only logged
	 */
	public static void showInterstitial(String page, int type) {
		if (DLog.isDebug()) {
			DLog.fc("showInterstitial");
			DLog.d("showInterstitial page==>"+page+",type==>"+type);
		}
		NGAdsAgent.showInterstitial(page);
	}
	
	/**
	 * 	@param isGap
	 *  @param startPos
	 *  @param page
	 */
	public static void showInterstitial(boolean isGap, int startPos, String page) {
		// Uses type 0 for the four-argument overload.
		showInterstitial(isGap, startPos, page, 0);
	}
	
	/**
	 * 	@param isGap
	 *  @param startPos
	 *  @param page
	 *  @param type
	 */
	public static void showInterstitial(boolean isGap, int startPos, String page, int type) {
		if (DLog.isDebug()) {
			DLog.fc("showInterstitial");
			DLog.d("isGap=" + isGap);
			DLog.d("startpos=" + startPos);
			DLog.d("showInterstitial page=" + page);
			DLog.d("type=" + type);
		}
		// Passes a fixed 0 as the third argument, between startPos and page, and forwards type as
		// the last argument.
		NGAdsAgent.showInterstitial(isGap, startPos, 0, page, type);
	}
	
	public static void hideInterstitial(Activity act) {
		DLog.fc("hideInterstitial");
		NGAdsAgent.hideInterstitial();
	}
	
	
	public static boolean hasVideoOrTask(String pageName) {
		if (DLog.isDebug()) {
			DLog.fc("hasVideoOrTask");
			DLog.d("hasVideoOrTask page==>" + pageName);
		}
		// Treats any non-negative int from NGAdsAgent as available. For example, 0 gives true and
		// -1 gives false.
		return NGAdsAgent.hasVideoOrTask(pageName) >= 0;
	}

	public static void showVideo(String pageName) {
		if (DLog.isDebug()) {
			DLog.fc("showVideo");
			DLog.d("showVideo page=" + pageName);
		}
		NGAdsAgent.showVideo(pageName);
	}
	
	/**
	 * The result arrives only through the callback; this method returns nothing itself.
	 */
	public static void getTime(TimeCallBack callback) {
		NGAdsAgent.getTime(callback);
	}
}
