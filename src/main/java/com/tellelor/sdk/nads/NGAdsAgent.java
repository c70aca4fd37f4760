/*
 * Static entry point through which an app passes its activity lifecycle events and ad requests on
 * to the AdManager singleton, plus the banner, gift, offer-wall and config singletons. Most
 * methods only forward a call or store a value in a static Constant field. The class keeps its own
 * logic in three places: a home-button watcher that decides whether to show an interstitial when
 * the user returns, a before/after pairing of interstitial calls, and a check of bundled ad SDK
 * versions that runs once. The watcher is created in onResume and stopped in onPause, so those two
 * calls must come in pairs.
 */
package com.tellelor.sdk.nads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.smaato.sdk.core.SmaatoSdk;
import com.tellelor.sdk.adboost.SelfAgent;
import com.tellelor.sdk.ads.AdListener;
import com.tellelor.sdk.ads.common.AdType;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.nads.ad.AdAdapter;
import com.tellelor.sdk.nads.ad.facebook.FacebookBanner;
import com.tellelor.sdk.nads.ad.fbidding.FbiddingBanner;
import com.tellelor.sdk.nads.ad.unity.UnityAdSdk;
import com.tellelor.sdk.nads.listener.TimeCallBack;
import com.tellelor.sdk.nads.manager.BannerManager;
import com.tellelor.sdk.nads.manager.GiftManager;
import com.tellelor.sdk.nads.manager.OfferWallManager;
import com.tellelor.sdk.nads.model.AdDelay;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.nads.view.HomeWatcher;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.plugin.InfoUpdateCallback;
import com.tellelor.sdk.utils.ConditionUtils;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;

/**
 * All fields are static, so every activity that calls in shares the same home-press and
 * before/after state.
 */
public class NGAdsAgent {
    /**
     * Set by the home-press listener, read and cleared in onResume, and reset in onCreate, so it
     * carries a home press across to the next resume only.
     */
    private static boolean showInterstitialOnResume;
    /**
     * Set by a startPos 1 interstitial call and consumed by the next startPos 2 call, which then
     * shows nothing.
     */
    private static boolean skipNextInterstitial;
    /**
     * Guards checkSdkVersions so its checks run at most once per process.
     */
    private static boolean versionChecked = false;
    /**
     * Replaced on every onResume; onPause detaches its listener and stops it.
     */
    private static HomeWatcher homeWatcher;

    /**
     * The cached "age_policy" flag defaults to true when nothing is stored. While it is true, only
     * the policy dialog is shown and normal startup is skipped. Once it is false, startup runs:
     * BaseAgent is registered with a callback that reloads both agents' data, then AdManager and
     * SelfAgent get onCreate. Any exception is printed and swallowed.
     */
    public static void showAgePolicy(final Activity activity) {
        try {
            com.tellelor.sdk.plugin.Constant.isShowAgePolicy = AppStart.cache.getBoolean("age_policy", true);
            if (com.tellelor.sdk.plugin.Constant.isShowAgePolicy) {
                // The dialog is posted to BaseAgent.HANDLER instead of being shown inline.
                BaseAgent.HANDLER.post(new Runnable() {
                    public void run() {
                        AdManager.getInstance().showAgePolicy(activity);
                    }
                });
            } else {
                // Each time the callback fires, SelfAgent and then this class reload their data
                // from the application context.
                BaseAgent.onCreate(activity, new InfoUpdateCallback() {
                    @Override
                    public void onCall() {
                        if (DLog.isDebug()) DLog.d("call update data");
                        SelfAgent.initData(AppStart.mApp);
                        NGAdsAgent.initData(AppStart.mApp);
                    }
                });
                // Goes through this class's onCreate so the resume-interstitial flag is also
                // cleared.
                onCreate(activity);
                SelfAgent.onCreate(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(Activity activity) {
        AdManager.getInstance().onDestroy(activity);
    }

    public static void onCreate(Activity activity) {
        AdManager.getInstance().onCreate(activity);
        // Clearing here stops a new activity from showing a switch-in interstitial for a home
        // press that happened under an earlier one.
        showInterstitialOnResume = false;
    }

    public static void onResume(Activity activity) {
        try {
            AdManager.getInstance().onResume(activity);
            // A new watcher is built on each resume. The one from the last resume has already been
            // stopped in onPause.
            homeWatcher = new HomeWatcher(activity);
            homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // Only show an interstitial on return if none was on screen when home was pressed
                    showInterstitialOnResume = AdManager.getInstance().onShowMap == null || AdManager.getInstance().onShowMap.size() == 0 || AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) < 0;
                }
            });
            homeWatcher.startWatch();
            // Four conditions must all hold: no ad boost module, or one whose exit ad is not
            // showing; Constant.homeShowInterstitial enabled; and the flag set by an earlier home
            // press. Example: home is pressed while only a banner is in onShowMap, so the flag
            // becomes true. On return this branch clears the flag and, unless adCtrl vetoes it,
            // shows an interstitial for action "switchin".
            if ((AdManager.getInstance().sAdBoostModule != null ? !AdManager.getInstance().sAdBoostModule.hasShowExit() : true)
                    && Constant.homeShowInterstitial && showInterstitialOnResume) {
                // Cleared before the veto check, so one home press leads to at most one attempt,
                // even when that attempt is suppressed.
                showInterstitialOnResume = false;
                // A true result from adCtrl for this page and action means the interstitial is
                // blocked.
                if (ConditionUtils.adCtrl("interstitial", "switchin", null)) {
                    return;
                } else {
                    if (DLog.isDebug()) {
                        DLog.d("NGAdsAdsAgent", "onResume", null, "interstitial", "switchin", "interstitial page==>switch action==>show");
                    }
                    showInterstitial("switchin");
                }
            }
        } catch (Exception e) {
            // Errors from the watcher or from the show path are logged, and the resume carries on.
            DLog.e("AdsAgent onResume error==>", e);
        }
    }

    public static void onStop(Activity activity) {
        AdManager.getInstance().onStop(activity);
    }

    public static void onPause(Activity activity) {
        AdManager.getInstance().onPause(activity);
        // May be null if onPause runs before any onResume. The listener is detached first so a
        // late home event cannot set the flag while the activity is paused.
        if (homeWatcher != null) {
            homeWatcher.setOnHomePressedListener(null);
            homeWatcher.stopWatch();
        }
    }

    public static void onStart(Activity activity) {
        AdManager.getInstance().onStart(activity);
    }

    public static boolean canBackPressed() {
        return AdManager.getInstance().canBackPressed();
    }

    public static void exitGame(Context context) {
        AdManager.getInstance().exitGame();
    }

    public static String getAppMetaData(Context context, String key) {
        AdManager.getInstance();
        return AdManager.getAppMetaData(context, key);
    }

    /**
     * Works only when the "facebook" platform SDK is present. It walks the banner config entries
     * and reloads any adapter already created for "facebook" or "fbidding"; entries without a
     * created adapter are skipped. The casts rely on those names mapping to the matching banner
     * classes. A mismatch throws, and the exception is printed.
     */
    public static void loadFbBanner() {
        try {
            if (AdPlatform.isPlatformSdkIn("facebook")) {
                AdAdapter adAdapter;
                ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
                if (adsDatas != null) {
                    for (AdsData adsData : adsDatas) {
                        if ("facebook".equals(adsData.name)) {
                            adAdapter = AdManager.getInstance().getCreatedAdAdapter(adsData);
                            if (adAdapter != null) {
                                ((FacebookBanner) adAdapter).loadAdBanner();
                            }
                        } else if ("fbidding".equals(adsData.name)) {
                            adAdapter = AdManager.getInstance().getCreatedAdAdapter(adsData);
                            if (adAdapter != null) {
                                ((FbiddingBanner) adAdapter).loadAdBanner();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read only in checkSdkVersions, which runs once, so this must be set before the first
     * initData to have any effect.
     */
    public static void setVersionEnable(boolean versionEnable) {
        Constant.checkVersionEnable = versionEnable;
    }

    /**
     * The flag is set before any check runs. If one platform's check throws, the exception reaches
     * initData's catch, the remaining checks are skipped, and they are never retried.
     */
    private static void checkSdkVersions() {
        if (Constant.checkVersionEnable && !versionChecked) {
            versionChecked = true;
            if (AdPlatform.isPlatformSdkIn("zenratra")) {
                // The first three platforms pass a class name and field name for
                // AdManager.checkVersion to look up. The later ones pass the version string
                // directly.
                AdManager.checkVersion("com.zenratra.ads.BuildConfig", "VERSION_NAME", "1.0.6", "zenratra");
            }
            if (AdPlatform.isPlatformSdkIn("facebook")) {
                AdManager.checkVersion("com.facebook.ads.BuildConfig", "VERSION_NAME", "5.6.0", "facebook");
            }
            if (AdPlatform.isPlatformSdkIn("unityads")) {
                AdManager.checkVersion("com.unity3d.ads.BuildConfig", "VERSION_NAME", "3.3.0", "unityads");
            }
            if (AdPlatform.isPlatformSdkIn("vungle")) {
                String sdkVersion = "6.4.11";
                String targetVersion = "6.4.11";
                AdManager.checkVersion(sdkVersion, targetVersion, "vungle");
                DLog.d("平台：" + "vungle" + " 版本检测：版本是否一致...Version:" + sdkVersion + " ---> " + targetVersion);
            }
            if (AdPlatform.isPlatformSdkIn("admob")) {
                // This version comes from the app's manifest meta-data as an int and is turned
                // into a string for the comparison.
                int sdkVersion = AppUtils.getMetaDataByInt(AppStart.mApp, "com.google.android.gms.version");
                String targetVersion = "12451000";
                AdManager.checkVersion(String.valueOf(sdkVersion), targetVersion, "admob");
                DLog.d("平台：" + "admob" + " 版本检测：版本是否一致...Version:" + sdkVersion + " ---> " + targetVersion);
            }
            if (AdPlatform.isPlatformSdkIn("inmobi")) {
                String sdkVersion = InMobiSdk.getVersion();
                String targetVersion = "9.0.1";
                AdManager.checkVersion(String.valueOf(sdkVersion), targetVersion, "inmobi");
                DLog.d("平台：" + "inmobi" + " 版本检测：版本是否一致...Version:" + sdkVersion + " ---> " + targetVersion);
            }
            if (AdPlatform.isPlatformSdkIn("ironsrc")) {
                String sdkVersion = IronSourceUtils.getSDKVersion();
                String targetVersion = "6.10.2";
                AdManager.checkVersion(String.valueOf(sdkVersion), targetVersion, "ironsrc");
                DLog.d("平台：" + "ironsrc" + " 版本检测：版本是否一致...Version:" + sdkVersion + " ---> " + targetVersion);
            }
            if (AdPlatform.isPlatformSdkIn("tapjoy")) {
                String sdkVersion = Tapjoy.getVersion();
                String targetVersion = "12.3.4";
                AdManager.checkVersion(String.valueOf(sdkVersion), targetVersion, "tapjoy");
                DLog.d("平台：" + "tapjoy" + " 版本检测：版本是否一致...Version:" + sdkVersion + " ---> " + targetVersion);
            }
            if (AdPlatform.isPlatformSdkIn("chartboost")) {
                String sdkVersion = Chartboost.getSDKVersion();
                String targetVersion = "7.5.0";
                AdManager.checkVersion(String.valueOf(sdkVersion), targetVersion, "chartboost");
                DLog.d("平台：" + "chartboost" + " 版本检测：版本是否一致...Version:" + sdkVersion + " ---> " + targetVersion);
            }
            if (AdPlatform.isPlatformSdkIn("applovin")) {
                String sdkVersion = AppLovinSdk.VERSION;
                String targetVersion = "9.10.2";
                AdManager.checkVersion(String.valueOf(sdkVersion), targetVersion, "applovin");
                DLog.d("平台：" + "applovin" + " 版本检测：版本是否一致...Version:" + sdkVersion + " ---> " + targetVersion);
            }
            if (AdPlatform.isPlatformSdkIn("smaato")) {
                String sdkVersion = SmaatoSdk.getVersion();
                String targetVersion = "21.0.0";
                AdManager.checkVersion(String.valueOf(sdkVersion), targetVersion, "smaato");
                DLog.d("平台：" + "smaato" + " 版本检测：版本是否一致...Version:" + sdkVersion + " ---> " + targetVersion);
            }
        }
    }

    public static void setFullScreenCtrl(boolean fullscreenCtrl) {
        Constant.fullscreenCtrl = fullscreenCtrl;
    }

    /**
     * AdManager must load its data before the version checks run. Both are wrapped so a failure is
     * only logged.
     */
    public static void initData(Context context) {
        try {
            AdManager.getInstance().initData();
            checkSdkVersions();
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * The hide and show methods below forward to AdManager and ignore any parameter they do not
     * pass along.
     */
    public static void hideBanner(Activity activity) {
        AdManager.getInstance().hideBanner();
    }

    public static void hidePlayIconAd(Activity activity, String action) {
        AdManager.getInstance().hidePlayIconAd(activity, action);
    }

    public static void hideNative() {
        AdManager.getInstance().hideNative();
    }

    public static void hideInterstitial() {
        AdManager.getInstance().hideInterstitial();
    }

    /**
     * These setters only write static Constant fields, so they affect whatever code reads those
     * fields afterwards.
     */
    public static void setFacebookTestId(String fbTestId) {
        Constant.fbTestId = fbTestId;
    }

    public static void setAdmobTestId(String admobTestId) {
        Constant.admobTestId = admobTestId;
    }

    public static void setAdmobMaxRating(String admobMaxRating) {
        Constant.admobMaxRating = admobMaxRating;
    }

    public static void setMobvistaRewardId(String mobvistaRewardId) {
        Constant.mobvistaRewardID = mobvistaRewardId;
    }

    public static void setNoActivity(boolean noActivity) {
        Constant.noActivity = noActivity;
    }

    public static void setNativeBackgroundColor(int color) {
        Constant.nativeBackgroundColor = color;
    }

    public static void smaatoInit() {
        AdManager.getInstance().smaatoInit();
    }

    public static void setLevel(int level) {
        com.tellelor.sdk.plugin.Constant.gameLevel = level;
    }

    public static void setScreenDirection(int screenDirection) {
        Constant.screenDirection = screenDirection;
    }

    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        Constant.homeShowInterstitial = homeShowInterstitial;
    }

    /**
     * Stored directly in UnityAdSdk's static zone fields.
     */
    public static void setUnityIntersZoneID(@NonNull String interstitialZoneID) {
        UnityAdSdk.interstitialZoneID = interstitialZoneID;
    }

    public static void setUnityRewardedZoneId(@NonNull String zoneId) {
        UnityAdSdk.rewardedZoneID = zoneId;
    }

    public static void resetAd() {
        AdManager.getInstance().resetAd();
    }

    /**
     * Stored in memory and also written to the cache under "isChildDirected", so the value
     * survives a restart.
     */
    public static void setIsChildDirected(boolean isChildDirected) {
        Constant.childDirected = isChildDirected;
        AppStart.cache.putBoolean("isChildDirected", Constant.childDirected);
    }

    public static boolean isNewUserHowPolicy() {
        return AdManager.getInstance().isNewUserHowPolicy();
    }

    public static void setAdListener(AdListener listener) {
        AdManager.getInstance().setDevAdListener(listener);
    }

    public static void setTransparentNavBar(boolean transparentNavBar) {
        Constant.transparentNavBar = transparentNavBar;
    }

    public static void getTime(TimeCallBack timeCallBack) {
        AdManager.getInstance().getTime(timeCallBack);
    }

    public static int getCurrencyBalance() {
        return OfferWallManager.getInstance().getCurrencyBalance();
    }

    public static void setTJOfferVideoReward(int TJOfferVideoReward) {
        OfferWallManager.getInstance().setTJOfferVideoReward(TJOfferVideoReward);
    }

    /**
     * Asks AdManager, while hasOfferVideo asks OfferWallManager, so the two can answer differently
     * for the same action.
     */
    public static boolean hasTapjoyOffer(String action) {
        return AdManager.getInstance().hasOfferVideo(action);
    }

    public static boolean hasOfferVideo(String action) {
        return OfferWallManager.getInstance().hasOfferVideo(action);
    }

    /**
     * Sent to AdManager, whereas showOfferVideo below goes to OfferWallManager.
     */
    public static void showTapjoyOffer(String action) {
        AdManager.getInstance().showOfferVideo(action);
    }

    /**
     * The second argument true is passed to AdManager.showVideo as given.
     */
    public static void showVideo(String action) {
        AdManager.getInstance().showVideo(action, true);
    }

    public static void showOfferVideo(String action) {
        OfferWallManager.getInstance().showOfferVideo(action);
    }

    public static boolean hasBanner(String action) {
        return BannerManager.getInstance().hasBanner();
    }

    public static boolean hasPlayIcon(String action) {
        return AdManager.getInstance().hasPlayIcon(action);
    }

    public static boolean hasVideo(String action) {
        return AdManager.getInstance().hasVideo(action);
    }

    /**
     * Returns the config service's int result unchanged.
     */
    public static int hasVideoOrTask(String action) {
        return AdConfigService.getInstance().hasVideoOrTask(action);
    }

    public static boolean hasInterstitial(String action) {
        return AdManager.getInstance().hasInterstitial(action);
    }

    /**
     * The returned value comes only from GiftManager's check.
     */
    public static boolean hasInterstitialGift(String action) {
        boolean hasGift = GiftManager.getInstance().hasInterstitialGift(action);
        if (!hasGift) {
            hasInterstitial(action);
            hasVideo(action);
        }
        return hasGift;
    }

    /**
     * Position 1 checks native ads, position 2 checks banners, and any other position returns
     * false.
     */
    public static boolean hasNative(int position, String action) {
        if (position == 1) {
            return hasNative(action);
        } else if (position == 2) {
            return hasBanner(action);
        }
        return false;
    }

    public static boolean hasNative(String action) {
        return AdManager.getInstance().hasNative(action);
    }

    public static void showBanner(Activity activity) {
        AdManager.getInstance().showBanner(activity);
    }

    public static void showBanner(Activity activity, int position) {
        AdManager.getInstance().showBanner(activity, position);
    }

    public static void showNative(ViewGroup container, int style, String action) {
        AdManager.getInstance().showNative(container, style, action);
    }

    public static void showNative(Activity activity, int width, int height, int left, int top, String action) {
        AdManager.getInstance().showNative(activity, width, height, left, top, action);
    }

    public static void showPlayIcon(Activity activity, int x, int y, int width, int height, int offsetX, int offsetY, int position, String action) {
        AdManager.getInstance().showPlayIcon(activity, x, y, width, height, offsetX, offsetY, position, action);
    }

    public static void showInterstitial(String action) {
        AdManager.getInstance().showInterstitial(action);
    }

    // startPos 1 is the "before" call, 2 the "after" call; a handled "before" suppresses the following "after"
    public static void showInterstitial(final boolean isGap, final int startPos, int defaultDelay, final String action, int reserved) {
        if (DLog.isDebug())
            DLog.d("NGAdsAgent", "showInterstitial", null, "interstitial", action, new StringBuilder("intersitital isgap=").append(isGap).append(",startpos=").append(startPos).append(",page=").append(action).toString());
        // If no interstitial adapter is ready, AdManager is asked to cache one and the call
        // returns. skipNextInterstitial is left unchanged, so a pending "before" decision still
        // applies to the next "after" call.
        final AdAdapter adAdapter = AdManager.getInstance().getReadyAdAdapter("interstitial", action);
        if (adAdapter == null) {
            if (DLog.isDebug()) {
                DLog.d(new StringBuilder("NGAdsAgent_show interstitial_Before_After_adAdapter is null!! Try cache!").toString());
            }
            AdManager.getInstance().cache("interstitial", "no ad");
            return;
        }
        int delayTime = 0;
        AdDelay adDelay = AdConfigService.getInstance().getAdDelay();
        // With no delay config, neither branch runs: the ad is shown right away with delay 0
        // whatever startPos is, and the skip flag is not touched. The same happens when a config
        // exists but startPos is neither 1 nor 2.
        if (adDelay != null) {
            if (startPos == 1) {
                // A control rule for this action and gap state shows nothing now and also
                // suppresses the matching "after" call.
                if (AdManager.getInstance().interstitialHasCtl(action, isGap)) {
                    skipNextInterstitial = true;
                    return;
                } else if (adDelay.hasBefore(adAdapter.getAdData() != null ? adAdapter.getAdData().name : "default")) {
                    skipNextInterstitial = true;
                } else {
                    // For a platform without a "before" entry nothing is shown here, which leaves
                    // the "after" call to show it.
                    skipNextInterstitial = false;
                    return;
                }
            } else if (startPos == 2) {
                if (skipNextInterstitial) {
                    skipNextInterstitial = false;
                    return;
                } else {
                    skipNextInterstitial = false;
                    // Example: the before call returned at 450, and the platform has no delay
                    // entry. getDelayTime returns -1, defaultDelay of 500 is used, and the ad
                    // shows 500 ms later.
                    delayTime = adDelay.getDelayTime(adAdapter.getAdData() != null ? adAdapter.getAdData().name : "default");
                    if (delayTime == -1) delayTime = defaultDelay;
                    if (DLog.isDebug()) {
                        DLog.d(new StringBuilder("NGAdsAgent_").append("showInterstitial_After_delayTime: ").append(delayTime).toString());
                    }
                }
            }
        }
        // The adapter found ready at call time is captured, so the delayed run shows that adapter
        // even if another becomes ready in the meantime. Errors raised during the show are logged.
        BaseAgent.HANDLER.postDelayed(new Runnable() {
            public void run() {
                try {
                    AdManager.getInstance().showBefAftInterstitial(adAdapter, action);
                } catch (Exception e) {
                    DLog.e("showInterstitial e", e);
                }
            }
        }, delayTime);
    }

    /**
     * Gift errors are logged rather than thrown back to the caller.
     */
    public static void showInterstitialGift(String action) {
        try {
            GiftManager.getInstance().showInterstitialGift(action);
        } catch (Exception e) {
            DLog.e("AdsAgent showInterstitial error! with adListener", e);
        }
    }
}
