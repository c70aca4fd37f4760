/*
 * Loads, compares and shows ads from several ad networks for six ad types: interstitial, video,
 * banner, native, offerwall and playicon. Adapters are created per configured entry and kept in
 * per-type sparse maps inside one shared instance. Every adapter reports to the shared
 * adsListener, whose callbacks update timestamps and per-type fail lists, forward the event to the
 * developer listener, and call cache, which posts cacheAd onto BaseAgent.HANDLER to load the next
 * usable entries. For the entry named fbidding, checkFBidding weighs its bid against the other
 * entries and sends win or loss, while two handlers schedule delayed re-checks and retries.
 * initDataConfig must run first, because cache drops every request until it sets
 * hasInitDataConfig. The show methods pick a ready adapter, record it in onShowMap and show it on
 * the handler, and an age dialog collects a birth month and year that become the age passed to
 * BaseAgent.
 */
package com.tellelor.sdk.nads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.DLog;
import com.common.utils.MiscUtils;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.smaato.sdk.core.SmaatoSdk;
import com.tellelor.sdk.R;
import com.tellelor.sdk.adboost.SelfAgent;
import com.tellelor.sdk.ads.AdBoostModule;
import com.tellelor.sdk.ads.AdListener;
import com.tellelor.sdk.ads.common.AdSize;
import com.tellelor.sdk.ads.common.AdType;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.ad.AdAdapter;
import com.tellelor.sdk.nads.ad.AdAdapterFactory;
import com.tellelor.sdk.nads.ad.BiddingAdapter;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.nads.ad.OfferWallAdapter;
import com.tellelor.sdk.nads.ad.PlayIconAdapter;
import com.tellelor.sdk.nads.ad.VideoAdAdapter;
import com.tellelor.sdk.nads.ad.adcolony.AdColonySDK;
import com.tellelor.sdk.nads.ad.admob.AdMobSDK;
import com.tellelor.sdk.nads.ad.applovin.ApplovinSDK;
import com.tellelor.sdk.nads.ad.chartboost.ChartBoostSdk;
import com.tellelor.sdk.nads.ad.facebook.FacebookSDK;
import com.tellelor.sdk.nads.ad.zenratra.ZenraTraSDK;
import com.tellelor.sdk.nads.ad.inmobi.InMoBiAdSdk;
import com.tellelor.sdk.nads.ad.ironsource.IronSourceSDK;
import com.tellelor.sdk.nads.ad.mobvista.MobvistaSDK;
import com.tellelor.sdk.nads.ad.self.SelfBanner;
import com.tellelor.sdk.nads.ad.self.SelfInterstitial;
import com.tellelor.sdk.nads.ad.self.SelfNative;
import com.tellelor.sdk.nads.ad.sen.SenSDK;
import com.tellelor.sdk.nads.ad.smaato.SmaatoSDK;
import com.tellelor.sdk.nads.ad.tapjoy.TapjoySDK;
import com.tellelor.sdk.nads.ad.vungle.VungleSDK;
import com.tellelor.sdk.nads.listener.AdsListener;
import com.tellelor.sdk.nads.listener.TimeCallBack;
import com.tellelor.sdk.nads.manager.BannerManager;
import com.tellelor.sdk.nads.manager.NativeManager;
import com.tellelor.sdk.nads.manager.PlayIconManager;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.model.BidResponseAdBean;
import com.tellelor.sdk.nads.service.AdCacheManager;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.nads.service.AdCtrlManager;
import com.tellelor.sdk.nads.service.AdMutexHelper;
import com.tellelor.sdk.nads.util.AdImpressionsUtil;
import com.tellelor.sdk.nads.util.NGLog;
import com.tellelor.sdk.nads.util.SparseArrayUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.plugin.InfoUpdateCallback;
import com.tellelor.sdk.utils.ConditionUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Used as one lazily created instance. Most of its state is public and is changed by the listener
 * callbacks below, so show, hide and cache calls all see the same maps and flags.
 */
public class AdManager {

    private static AdManager sInstance;

    /**
     * Records, per ad type, whether checkFBidding may still compare the bidding entry's price.
     * Each of the four bidding types starts false, and a win, a loss or a show outside home sets
     * it back to false. The listener keeps offerwall and playicon away from checkFBidding, so they
     * have no entry.
     */
    public static HashMap<String, Boolean> canbidValueMap = new HashMap<>();

    static {
        canbidValueMap.put("interstitial", false);
        canbidValueMap.put("video", false);
        canbidValueMap.put("native", false);
        canbidValueMap.put("banner", false);
    }

    private AdListener devAdListener;
    /**
     * Holds the adapters for one ad type, keyed by the hash of name_adId from
     * getAdapterSparseArrayKey, or by the hash of fineadboost for the self-served adapters that
     * initAdBoost adds.
     */
    public SparseArray<AdAdapter> interstitialMap = new SparseArray(7);
    public SparseArray<AdAdapter> bannerMap = new SparseArray(7);
    public SparseArray<AdAdapter> nativeMap = new SparseArray(7);
    public SparseArray<AdAdapter> videoMap = new SparseArray(7);
    public SparseArray<AdAdapter> OfferWallVideoMap = new SparseArray(3);
    public SparseArray<AdAdapter> PlayIconMap = new SparseArray(3);

    /**
     * Maps an ad type's hash to that type's adapter map. doAdLifeCycle, resetAd, cacheAd and
     * getCreatedAdAdapter all walk or index through it.
     */
    public SparseArray<SparseArray<AdAdapter>> allAdApters = new SparseArray(4);
    /**
     * Holds, per ad type hash, the entries whose last load failed or found nothing. cacheAd passes
     * the list to getAbleAds, and checkFBidding skips its members. It is cleared on close, on
     * reset, on config init and before each ready lookup.
     */
    public SparseArray<CopyOnWriteArrayList<AdBase>> failMap = new SparseArray<CopyOnWriteArrayList<AdBase>>(4);

    public ArrayList<String> ageList = new ArrayList<>();

    /**
     * Holds, per ad type hash, the adapter currently on screen. The show methods and onAdShow set
     * it, close and hide remove it, and mutexShow checks it to decide whether a hidden banner or
     * native must come back.
     */
    public SparseArray<AdAdapter> onShowMap = new SparseArray(4);
    public AdBoostModule sAdBoostModule = null;
    /**
     * True while a native ad counts as visible. showBanner and mutexShow read it so a banner is
     * not put over a native when the two are mutually exclusive.
     */
    public boolean nativeIsShow = false;

    private TextView birthdayView = null;
    private TextView privacyUrlView = null;
    private ImageButton yesButton = null;
    private ImageButton closeButton = null;
    /**
     * Age in whole years, computed from the month and year picked in showDateDialog and read by
     * the confirm button in showAgePolicy.
     */
    private int age;
    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<String> monthList = new ArrayList<>();
    /**
     * Makes yearList and monthList fill only once, so reopening the picker does not append the
     * entries a second time.
     */
    private boolean needInitDateList = true;
    /**
     * Makes smaatoSetAge pass the age setting to the SDK at most once per instance.
     */
    private boolean smaatoAgeSet = false;
    private AdManager() {
        // Lookups elsewhere use type.hashCode(), so these AdType keys must equal the hash of the
        // matching type string for cacheAd and the listener to find the maps.
        allAdApters.put(AdType.TYPE_INTERSTITIAL_HASH, interstitialMap);
        allAdApters.put(AdType.TYPE_VIDEO_HASH, videoMap);
        allAdApters.put(AdType.TYPE_BANNER_HASH, bannerMap);
        allAdApters.put(AdType.TYPE_NATIVE_HASH, nativeMap);
        allAdApters.put(AdType.TYPE_OFFERWALL_HASH, OfferWallVideoMap);
        allAdApters.put(AdType.TYPE_PLAYICON_HASH, PlayIconMap);
    }

    /**
     * Runs delayed re-checks of bidding prices. Message codes 1, 2, 3 and 4 stand for
     * interstitial, video, banner and native, the same codes that startCheckBidding and
     * stopCheckBidding use. The handler is bound to the looper of the thread that builds the
     * instance.
     */
    private Handler biddingCheckHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String moduleName = "";
            switch (msg.what) {
                case 1:
                    moduleName = "interstitial";
                    DLog.d("AdManager", "intersitial", null, "检测比价...fbiddingInterstitial");
                    break;
                case 2:
                    moduleName = "video";
                    DLog.d("AdManager", "video", null, "检测比价...fbiddingVideo");
                    break;
                case 3:
                    moduleName = "banner";
                    DLog.d("AdManager", "banner", null, "检测比价...fbiddingbanner");
                    break;
                case 4:
                    moduleName = "native";
                    DLog.d("AdManager", "native", null, "检测比价...fbiddingNative");
                    break;
            }
            checkFBidding(moduleName);
        };
    };
    /**
     * Runs the delayed retry that startRandomBidding schedules with the same 1 to 4 codes. It
     * reloads the type's bidding adapter without new data and does nothing when no fbidding entry
     * is configured.
     */
    private Handler randomBiddingHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String moduleName = null;
            switch (msg.what) {
                case 1:
                    moduleName = "interstitial";
                    DLog.d("AdManager", "intersitial", null, "开启随机时间load...fbiddingInterstitial");
                    break;
                case 2:
                    moduleName = "video";
                    DLog.d("AdManager", "video", null, "开启随机时间load...fbiddingVideo");
                    break;
                case 3:
                    moduleName = "banner";
                    DLog.d("AdManager", "banner", null, "开启随机时间load...fbiddingbanner");
                    break;
                case 4:
                    moduleName = "native";
                    DLog.d("AdManager", "native", null, "开启随机时间load...fbiddingNative");
                    break;
            }
            AdAdapter mAdAdapter = getBiddingAdapter(moduleName);
            if(mAdAdapter == null) {
                return;
            }

            mAdAdapter.loadAd();
        };
    };

    /**
     * Single listener attached to every adapter before it loads. Each callback ignores null,
     * adjusts the ad's load timestamps and replaces the ad with whatever AdConfigService.replaceAd
     * returns. It then runs the base handling, reacts, and forwards the event to the developer
     * listener if one is set.
     */
    public AdsListener adsListener = new AdsListener() {
        @Override
        public void onAdStartLoad(AdBase ad) {
            if (ad == null) {
                return;
            }

            // A new load clears both the loaded and the failed timestamps, so the ad counts as
            // neither ready nor failed while it loads.
            ad.adLoadedTime = 0;
            ad.lastLoadFailedTime = 0;

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);
            super.onAdStartLoad(newAd);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onAdStartLoad]: ", newAd);
            }

            if (devAdListener != null) {
                devAdListener.onAdStartLoad(newAd);
            }
        }

        @Override
        public void onAdLoadSucceeded(AdBase ad) {
            if (ad == null) {
                return;
            }

            // Setting the load time and clearing the failure and start times marks the ad as
            // ready. Show, close, view end and reward later reset adLoadedTime to 0.
            ad.adLoadedTime = System.currentTimeMillis();
            ad.lastLoadFailedTime = 0;
            ad.adStartLoadTime = 0;

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);
            super.onAdLoadSucceeded(newAd);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onAdLoadSucceeded]: ", newAd);
            }
            /**
             * 当判断不是adboost通道时，执行下一步结果
             */
            if (!"fineadboost".equals(newAd.name)) {
                onCacheSuccess(newAd);
            }


            if (devAdListener != null) {
                devAdListener.onAdLoadSucceeded(newAd);
            }

            // The self-served adboost entry stops here, so it never drives caching of other
            // entries or a price comparison.
            if ("fineadboost".equals(newAd.name)) {
                return;
            }

            DLog.d("AdManager", newAd.type, newAd.page, "在缓存成功里面比价...onAdLoadSucceeded()");

            // Offerwall and playicon have no bidding flag or handler code, so only the four
            // bidding types go on to compare prices.
            if (newAd.type.equals("offerwall") || newAd.type.equals("playicon")) {
                return;
            }

            // Each successful load can change which entries are ready, so the bidding price is
            // compared again. checkFBidding returns at once when the type's flag is false.
            checkFBidding(newAd.type);

        }

        @Override
        public void onAdError(AdBase ad, String errorMessage, Exception e) {
            if (ad == null) {
                return;
            }
            ad.adLoadedTime = 0;
            // Recording the failure time and adding the ad to the fail list keeps it out of the
            // next cacheAd pass until the list is cleared.
            ad.lastLoadFailedTime = System.currentTimeMillis();
            ad.adStartLoadTime = 0;

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);

            super.onAdError(newAd, errorMessage, e);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onAdError]-----------: ", newAd);
            }

            if(!"fineadboost".equals(newAd.name)){
                addToFailList(newAd);
            }

            if (devAdListener != null) {
                devAdListener.onAdError(newAd, errorMessage, e);
            }

            // When the bidding entry itself fails there is nothing to compare, so a retry is
            // scheduled after a random delay instead.
            if("fbidding".equals(newAd.name)) {
                DLog.d("AdManager", newAd.type, newAd.page, "fbidding缓存失败....-> return");
                startRandomBidding(newAd.type);
                return;
            }

             DLog.d("AdManager", newAd.type, newAd.page, "在缓存失败里面比价...onAdError");

            if (newAd.type.equals("offerwall") || newAd.type.equals("playicon")) {
                return;
            }

            checkFBidding(newAd.type);
        }

        @Override
        public void onAdNoFound(AdBase ad) {
            if (ad == null) {
                return;
            }

            // A no-fill is handled like an error for caching, but it neither schedules a bidding
            // retry nor compares prices.
            ad.adLoadedTime = 0;
            ad.lastLoadFailedTime = System.currentTimeMillis();
            ad.adStartLoadTime = 0;

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);
            super.onAdNoFound(newAd);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onAdNoFound]: ", newAd);
            }

            if(!"fineadboost".equals(newAd.name)){
                addToFailList(newAd);
            }

            if (devAdListener != null) {
                devAdListener.onAdNoFound(newAd);
            }
        }

        @Override
        public void onAdInit(AdBase ad) {
            if (ad == null) {
                return;
            }

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);
            super.onAdInit(newAd);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onAdInit]: ", newAd);
            }

            if (devAdListener != null) {
                // The developer listener gets the ad id as a separate argument here.
                devAdListener.onAdInit(newAd, newAd.adId);
            }
        }

        @Override
        public void onAdView(AdBase ad) {
            if (ad == null) {
                return;
            }

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);
            super.onAdView(newAd);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onAdView]: ", newAd);
            }

            if (devAdListener != null) {
                devAdListener.onAdView(newAd);
            }
        }

        @Override
        public void onAdShow(AdBase ad) {
            if (ad == null) {
                return;
            }

            ad.adLoadedTime = 0;
            ad.lastLoadFailedTime = 0;

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);
            super.onAdShow(newAd);

            // Configured entries count each impression in current_impressions and persist it
            // through AdImpressionsUtil. The adboost entry is not counted.
            if (!"fineadboost".equals(newAd.name)) {
                AdsData adsData = (AdsData) newAd;
                adsData.current_impressions.had_impressions++;

                AdImpressionsUtil.save(adsData);
            }

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onAdShow]: ", newAd);
            }

            // After every show, AdCtrlManager resets its show frequency for this type and page.
            AdCtrlManager.getInstance().resetShowFrequency(newAd.type, newAd.page);
            // Records the adapter now on screen for this type, looked up under the adboost hash
            // for adboost or the name_adId hash otherwise, so hide and close can find it later.
            onShowMap.put(newAd.type.hashCode(), allAdApters.get(newAd.type.hashCode()).get("fineadboost".equals(newAd.name) ? AdPlatform.NAME_ADBOOST_HASH : getAdapterSparseArrayKey(newAd)));

            // Shows on home and switchin are left out of the per-type last show time that
            // AdConfigService keeps.
            if (!"home".equals(newAd.page) && !"switchin".equals(newAd.page)) {
                AdConfigService.getInstance().adLastShowTimeMap.put(newAd.type, System.currentTimeMillis());
            }

            if (devAdListener != null) {
                devAdListener.onAdShow(newAd);
            }

            AdConfigService.getInstance().checkUpdateData();

            // A show outside home ends bidding for the type. Pending check and retry timers are
            // cancelled for every page.
            if (!"home".equals(newAd.page)) {
                DLog.d("AdManager", "onAdShow", "fbidding", newAd.type, null, "展示时不再进行bidding比价... canBid 置为 false");
                canbidValueMap.put(newAd.type, false);
            }
             stopRadomBidding(newAd.type);
             stopCheckBidding(newAd.type);
        }

        @Override
        public void onAdClicked(AdBase ad) {
            if (ad == null) {
                return;
            }

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);
            super.onAdClicked(newAd);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onAdClicked]: ", newAd);
            }

            if (devAdListener != null) {
                devAdListener.onAdClicked(newAd);
            }
        }

        @Override
        public void onAdViewEnd(AdBase ad) {
            if (ad == null) {
                return;
            }

            ad.adLoadedTime = 0;

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);
            super.onAdViewEnd(newAd);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onAdViewEnd]: ", newAd);
            }

            if (devAdListener != null) {
                devAdListener.onAdViewEnd(newAd);
            }
        }

        @Override
        public void onAdClosed(AdBase ad) {
            if (ad == null) {
                return;
            }

            ad.adLoadedTime = 0;
            ad.lastLoadFailedTime = 0;

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);
            super.onAdClosed(newAd);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onAdClosed]: ", newAd);
            }

            // handleAdClosed runs before the developer callback, so any banner or native hidden
            // for this ad is restored and the next load is queued first.
            handleAdClosed(newAd);

            if (devAdListener != null) {
                devAdListener.onAdClosed(newAd);
            }

            // No bidding reload starts after a home-page ad closes. Other pages reload the type's
            // bidding entry.
            if ("home".equals(newAd.page)) {
                return;
            }

            isConfigurationBidding(newAd.type);
        }

        @Override
        public void onRewarded(AdBase ad) {
            if (ad == null) {
                return;
            }

            ad.adLoadedTime = 0;

            AdBase newAd = AdConfigService.getInstance().replaceAd(ad);
            super.onRewarded(newAd);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_adsListener_[onRewarded]: ", newAd);
            }

            if (devAdListener != null) {
                devAdListener.onRewarded(newAd);
            }
        }
    };

    /**
     * Returns the list entry that is the same object as ad, or else the first entry with equal
     * type, name and adId. Returns null for a null list or a null ad. The type, name and adId of
     * ad must be non-null, since equals is called on them.
     */
    private AdBase findAdInList(CopyOnWriteArrayList<AdBase> list, AdBase ad) {
        if (list == null || ad == null) {
            return null;
        }

        AdBase oldAd;
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            if (i >= listSize) {
                break;
            }
            oldAd = list.get(i);

            if (oldAd == ad) {
                return oldAd;
            }

            if (oldAd != null && ad.type.equals(oldAd.type) && ad.name.equals(oldAd.name) && ad.adId.equals(oldAd.adId)) {
                return oldAd;
            }
        }

        return null;
    }

    private boolean hasInitDataConfig = false;

    /**
     * Registers the self-served adapters under the fineadboost hash when that platform is bundled.
     * The interstitial one is left out when Constant.noActivity is set.
     */
    private void initAdBoost() {
        if (AdPlatform.isPlatformSdkIn("fineadboost")) {
            sAdBoostModule = AdBoostModule.getInstance();
            bannerMap.put("fineadboost".hashCode(), SelfBanner.getInstance());
            if(!Constant.noActivity) {
                interstitialMap.put("fineadboost".hashCode(), SelfInterstitial.getInstance());
            }
            nativeMap.put("fineadboost".hashCode(), SelfNative.getInstance());
        }
    }

    /**
     * Starts the network SDK for one configured entry. The entry's name chooses at most one
     * branch, and only for platforms bundled in the build. The ironsrc branch skips the call when
     * IronSourceSDK reports it is already initialized.
     */
    private void initPlatformAd(AdBase ad) {
        if (AdPlatform.isPlatformSdkIn("zenratra") && "zenratra".equals(ad.name)) {
            ZenraTraSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("adcolony") && "adcolony".equals(ad.name)) {
            AdColonySDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("tapjoy") && "tapjoy".equals(ad.name)) {
            TapjoySDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("vungle") && "vungle".equals(ad.name)) {
            VungleSDK.initAd();
        } else if (AdPlatform.isPlatformSdkIn("inmobi") && "inmobi".equals(ad.name)) {
            InMoBiAdSdk.initAd();
        } else if (AdPlatform.isPlatformSdkIn("ironsrc") && "ironsrc".equals(ad.name)) {
            if (!IronSourceSDK.ironSourceInitialized){
                IronSourceSDK.initAd();
            }
        } else if (AdPlatform.isPlatformSdkIn("facebook") && "facebook".equals(ad.name)) {
            FacebookSDK.initAd();
        }else if(AdPlatform.isPlatformSdkIn("applovin") && "applovin".equals(ad.name)) {
            ApplovinSDK.initAd();
        }
    }

    /**
     * Destroys the adapter recorded as shown for the type and removes it from onShowMap. Does
     * nothing for a null type or when nothing is recorded.
     */
    private void destroyOnShowAd(String type) {
        if (type == null) {
            return;
        }

        int typeHashCode = type.hashCode();
        if (onShowMap != null) {
            AdAdapter adAdapter = onShowMap.get(typeHashCode);
            if (adAdapter != null) {
                adAdapter.onDestroy();
                onShowMap.remove(typeHashCode);
            }
        }
    }

    /**
     * Backs the has* checks. Returns whether a ready adapter exists for type and page, and when
     * none does, queues a cache pass and restarts bidding so a later check can succeed.
     */
    private boolean hasReadyAdOrCache(String type, String page) {
        boolean isReady = false;

        AdAdapter adapter = getReadyAdAdapter(type, page);
        if (adapter != null) {
            isReady = true;
        }

        if (!isReady) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_has not " + type + "_[try cache]");
            }

            cache(type, "hasreadyad");
            restBidding(type);
        }
        return isReady;
    }

    /**
     * A load success removes the ad from its type's fail list and queues another cache pass, so
     * the remaining entries keep loading. Exceptions such as a null type are logged.
     */
    private void onCacheSuccess(AdBase ad) {
       try {
            int type = ad.type.hashCode();
            if (SparseArrayUtils.containsKey(failMap, type)) {
                CopyOnWriteArrayList<AdBase> failList = failMap.get(type);

                AdBase fAd = findAdInList(failList, ad);
                if (fAd != null) {
                    failList.remove(fAd);
                }
            }

            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_successCache_[cache]_name: " + ad.name + "_type: " + ad.type);
            }

            cache(ad.type, "success");
        } catch (Exception e) {
            DLog.e(e);
        }
    }


    /**
     * Removes the ad from the fail list without queueing a cache pass. cacheAd calls it just
     * before reloading an entry.
     */
    private void removeFromFailList(AdBase ad) {
        try {
            int type = ad.type.hashCode();
            if (SparseArrayUtils.containsKey(failMap, type)) {
                CopyOnWriteArrayList<AdBase> failList = failMap.get(type);

                AdBase fAd = findAdInList(failList, ad);
                if (fAd != null) {
                    failList.remove(fAd);
                }
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Used when cacheAd finds an adapter already ready. The entry leaves the fail list even though
     * no load callback arrives for it.
     */
    private void markAutoSuccess(AdBase ad) {
        if (DLog.isDebug()) {
            NGLog.d("NGAds_AdManager_[autoSuccess] ", ad);
        }

        try {
            int type = ad.type.hashCode();
            if (SparseArrayUtils.containsKey(failMap, type)) {
                CopyOnWriteArrayList<AdBase> failList = failMap.get(type);

                AdBase fAd = findAdInList(failList, ad);
                if (fAd != null) {
                    failList.remove(fAd);
                }
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Creates the type's fail list on first use and adds the ad unless AdCacheManager.hasThis
     * finds it there already. It then queues a cache pass so another entry is tried.
     */
    private void addToFailList(AdBase ad) {
        try {
            int type = ad.type.hashCode();

            CopyOnWriteArrayList<AdBase> failList;
            if (SparseArrayUtils.containsKey(failMap, type)) {
                failList = failMap.get(type);
            } else {
                failList = new CopyOnWriteArrayList<AdBase>();
                failMap.put(type, failList);
            }

            if (!AdCacheManager.getInstance().hasThis(failList, ad)) {
                failList.add(ad);
            }

            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_failCache_[cache]_name: " + ad.name + "_type: " + ad.type);
            }

            cache(ad.type, "fail");
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * On close the type is no longer on screen, and mutexShow brings back what mutexHide hid. The
     * whole fail list for the type is cleared, so every entry can load again in the cache pass
     * that follows.
     */
    private void handleAdClosed(AdBase ad) {
        try {
            int type = ad.type.hashCode();
            if (SparseArrayUtils.containsKey(onShowMap, type)) {
                onShowMap.remove(type);
            }

            mutexShow(ad);

            if (SparseArrayUtils.containsKey(failMap, type)) {
                CopyOnWriteArrayList<AdBase> failList = failMap.get(type);
                failList.clear();
            }

            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_adClosed_[cache]_name: " + ad.name + "_type: " + ad.type);
            }

            cache(ad.type, "adclosed");
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Compares the bundled network version with the expected one. On a mismatch it posts a long
     * toast through BaseAgent.HANDLER and logs in debug builds. Equal strings do nothing, and
     * target must be non-null.
     */
    public static void checkVersion(final String version, final String target, final String name) {
        if (!target.equals(version)) {
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppStart.mApp.getApplicationContext(), name + " " + "Ad SDK Version Error! You should use!" + target, Toast.LENGTH_LONG).show();
                }
            });
            if (DLog.isDebug()) {
                DLog.e(name + " Ad SDK Version=[" + version + "] is Error Version, You should use " + target);
            }
        }
    }

    /**
     * Reads the version from the named field of the named class through MiscUtils, then checks it
     * as in the other overload.
     */
    public static void checkVersion(String clz, String field, String target, String name) {
        String version = MiscUtils.getStringFieldValue(clz, field);
        DLog.d("平台：" + name + " 版本检测：版本是否一致...Version:" + version + " ---> " + target);
        checkVersion(version, target, name);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }

        return sInstance;
    }

    /**
     * Returns a string meta-data value from the app's manifest. Returns null when the context or
     * key is missing, the package lookup fails, or no such value exists.
     */
    public static String getAppMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);

                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * Returns the age in completed years, one less while this year's birth month and day are still
     * ahead. Example: born on day 13 of month 5, and today is day 10 of month 3 twenty-four years
     * later. That gives 24 at first, then monthAge -2 lowers it to 23. A null date gives 0.
     */
    public static int getAgeFromBirthTime(Date birthDay) {
        if (birthDay != null) {
            // 获取当前系统时间
            Calendar cal = Calendar.getInstance();

            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

            // 将日历设置为生日
            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            int age = yearNow - yearBirth;
            int monthAge = monthNow - monthBirth;
            int dayAge = dayOfMonthNow - dayOfMonthBirth;
            if (age <= 0) {
                age = 0;
            }

            if (monthAge < 0) {
                age = age - 1;
            } else if (monthAge == 0) {
                if (dayAge < 0) {
                    age = age - 1;
                }
            }
            return age;
        }
        return 0;
    }

    /**
     * Queues cacheAd for the type on BaseAgent.HANDLER. Calls made before initDataConfig sets
     * hasInitDataConfig are dropped, not deferred. The tag appears only in debug logs.
     */
    public void cache(final String type, final String tag) {
        if (!hasInitDataConfig) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_fail_hasInitDataConfig: " + hasInitDataConfig + ", wait for inited dataConfig!_type: " + type + "_tag:" + tag);
            }
            return;
        }

        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdManager_[cache]_BaseAgent.HANDLER_type: " + type + "_tag: " + tag);
                    }

                    cacheAd(type);
                } catch (Exception e) {
                    DLog.e(e);
                }
            }
        });
    }

    /**
     * Runs one loading pass for a type. The adboost adapter is reloaded first if it is not ready.
     * AdCacheManager then picks the usable entries, leaving out the failed ones, and each entry
     * gets its adapter created or reused and loaded. An empty type, or no usable entries, ends the
     * pass.
     */
    public void cacheAd(String type) {
        if (TextUtils.isEmpty(type)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_adType is empty!!!");
            }
            return;
        }

        int adType = type.hashCode();
        String adName = "fineadboost";
        int adNameCode = adName.hashCode();
        SparseArray<AdAdapter> apterMap = allAdApters.get(adType);

        // The adboost adapter reloads with its own stored data, independently of the config
        // entries below.
        if(SparseArrayUtils.containsKey(apterMap, adNameCode)) {
            AdAdapter oldAdapter = apterMap.get(adNameCode);

            if(oldAdapter != null) {
                oldAdapter.setAdsListener(adsListener);

                if(!oldAdapter.isReady("")) {
                    oldAdapter.loadAd(oldAdapter.getAdData());
                }
            }
        }

        AdConfigService.getInstance().loadAdLoadData(type);

        CopyOnWriteArrayList<AdBase> failList = failMap.get(adType);
        List<AdsData> adsDatas = AdCacheManager.getInstance().getAbleAds(type, failList);

        if (adsDatas == null || adsDatas.isEmpty()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_need cache ads are null! " + type);
            }
            return;
        }

        int size = adsDatas.size();
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdManager_[cache]_" + type + "_adsDatas.size:" + size);
        }

        // Keyed by entry so duplicates drop out, and linked so entries load in the order
        // getAbleAds returned them.
        LinkedHashMap<AdBase, AdAdapter> linkAdsMap = new LinkedHashMap(size);

        AdsData adsData;
        AdAdapter apter;
        boolean hasAutoSucceedAd = false;

        for (int i = 0; i < size; i++) {
            adsData = adsDatas.get(i);

            apter = getAd(adsData);
            // Entries with no supported adapter are skipped.
            if (apter == null || linkAdsMap.containsKey(adsData)) {
                continue;
            }

            linkAdsMap.put(adsData, apter);

            if (DLog.isDebug()) {
                NGLog.d("NGAds_AdManager_[getAd]: ", adsData);
            }
        }

        Iterator<Map.Entry<AdBase, AdAdapter>> iterator = linkAdsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<AdBase, AdAdapter> entry = iterator.next();

            adsData = (AdsData) entry.getKey();

            if (DLog.isDebug()) {
                NGLog.d("NGAds_AdManager_[cacheAd]: ", adsData);
            }

            apter = entry.getValue();

            if (apter != null) {
                apter.setAdsListener(adsListener);

                // An adapter that already holds data and is ready for this adId is not reloaded.
                // It takes the new entry, gets a fresh load time and leaves the fail list.
                if (apter.getAdData() != null && apter.isReady(adsData.adId)) {
                    apter.setAdData(adsData);
                    adsData.adLoadedTime = System.currentTimeMillis();
                    markAutoSuccess(adsData);

                    hasAutoSucceedAd = true;

                    continue;
                }

                // Taking the entry off the fail list before loading lets the retry start clean. A
                // new failure adds it back through the listener.
                removeFromFailList(adsData);

                apter.loadAd(adsData);
            }
        }

        // A ready adapter fires no load callback, so this queues a further pass to carry on with
        // the other entries.
        if (hasAutoSucceedAd) {
            cache(type, "AutoSuccess");
        }
    }

    /**
     * Lets Chartboost decide about the back press when it is bundled. Otherwise back is allowed.
     */
    public boolean canBackPressed() {
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            return ChartBoostSdk.canBackPressed();
        }
        return true;
    }

    /**
     * Decides whether the fbidding entry wins for the type. It returns early when the flag is off,
     * when no bidding adapter or data exists, when no bid came back and no price was fetched, or
     * when the bid's ad is already loaded. Otherwise it weighs the bid against every configured
     * entry that is not on the fail list.
     */
    public void checkFBidding(String adType) {
        if (!canbidValueMap.get(adType)) {
            DLog.d("AdManager", "判断canBid状态...", "checkFBidding", adType, null, "当前状态为canBid = false, 逻辑停止返回 ->return");
            return;
        }

        AdAdapter adAdapter = getBiddingAdapter(adType);
        if(adAdapter == null) {
            return;
        }

        BiddingAdapter mBiddingAdapter = (BiddingAdapter) adAdapter;
        BidResponseAdBean fbAdBidResponse = mBiddingAdapter.getMaxBidResponseAdBean();
        if (fbAdBidResponse == null && !mBiddingAdapter.isFbidPriceSuccess()) {//没有拉到值的值的请求情况
            DLog.d("AdManager", "不能进行比价", "fbAdBidResponse", adType, null, "检测拉到的bidding的回执 == null  -> 返回return");
            return;
        }else{
            if(fbAdBidResponse != null) {
                if(fbAdBidResponse.ad != null) {
                    // The bid has already produced an ad, so the adapter's loading flag is cleared
                    // and no new comparison runs.
                    adAdapter.loading = false;
                    DLog.d(adType + "该回执已经loadAdFromBid拉取过广告了！ -> return! 逻辑返回...");
                    return;
                }
            }
        }
        ArrayList<AdsData> adsList = AdConfigService.getInstance().allAdDatas.get(adType.hashCode());
        ArrayList<AdBase> readyAds = new ArrayList(4);
        ArrayList<AdBase> loadingAds = new ArrayList(4);
        ArrayList<AdBase> failedAds = new ArrayList(4);

        int adTypeCode = adType.hashCode();
        CopyOnWriteArrayList<AdBase> failList = null;
        if(SparseArrayUtils.containsKey(failMap, adTypeCode)) {
            failList = failMap.get(adTypeCode);
        }

        // 筛选
        AdCacheManager.getInstance().chooseAds(adType, adsList, loadingAds, readyAds, failedAds);


        AdsData adsData = (AdsData) adAdapter.getAdData();

        ArrayList<AdsData> higherThanBiddingScore = new ArrayList<>();
        if(adsData==null){
            DLog.d("AdManager", "bidding biddingAdapter AdsData is null ", "return", adType, null, "return.... ");
            return;
        }

        DLog.d("AdManager", "bidding与有价格的和无价格的广告平台进行比价", "比价排序中", adType, null, "比价排序中..... ");
        for (AdsData mAdsData : adsList) {
            if(failList != null && failList.contains(mAdsData)){//判断是否是缓存失败的列表...
                DLog.d("AdManager", "checkFBidding" ,mAdsData.name ,adType ,null , "排除广告加载失败的平台....  score:"+mAdsData.score+"  优先级为："+mAdsData.current_priority);
                continue;
            }
            // An entry counts as higher if its score beats the bidding entry's score, or if its
            // score is 0 and its current_priority is above the bidding entry's.
            if (adsData.score < mAdsData.score) {//有具体分的列表， 正常顺序
                higherThanBiddingScore.add(mAdsData);
            }

            if (mAdsData.score == 0 && mAdsData.current_priority > adsData.current_priority) {
                higherThanBiddingScore.add(mAdsData);
            }
            DLog.d("AdManager", "checkFBidding" ,mAdsData.name ,adType ,null , "所有广告平台打印日志(排除缓存失败)....  score:"+mAdsData.score+"  优先级为："+mAdsData.current_priority);
        }
        DLog.d("AdManager", "将比bidding价格高的平台以及没有价格的优先级比bidding高的平台加入到集合", "都是比bidding高的平台", adType, null, "排序中..... ");

        if (DLog.isDebug()) {
            if (higherThanBiddingScore.size() > 0) {
                // The sort only orders the debug log. The decision below counts ready entries,
                // which does not depend on order.
                Collections.sort(higherThanBiddingScore, AdCacheManager.getInstance().adsSort);
                for (AdsData data : higherThanBiddingScore) {
                    DLog.d("AdManager", "比bidding score高的平台,以及没有价格的只比优先级比bidding高的平台,排序结果为....", data.name, adType, null, "优先级: " + data.current_priority + "价格为:" + data.score);
                }
            }
        }

        // Any higher entry that is ready means a loss, and no higher entry means a win. Both clear
        // the flag. Example: bid score 3 and entry A with score 5 that is ready give findCount 1,
        // so loss is sent. If A were still loading, nothing is sent and a later load or timer runs
        // this check again.
        if (higherThanBiddingScore.size() > 0) {
            int findCount = 0;
            for (AdsData data : higherThanBiddingScore) {
                if (readyAds.contains(data)) {
                    findCount++;
                }
            }

            if (findCount > 0) {
                mBiddingAdapter.loss(fbAdBidResponse);
                canbidValueMap.put(adType, false);
                DLog.d("AdManager", "bidding外竞价失败", "fbidding", adType, null, "Ad score > fbidding price fbidding send loss ");
                DLog.d("AdManager", "bidding外竞价失败...", "fbidding", adType, null, "canBid = false;");
            } else {
                DLog.d("AdManager", "bidding....", "比价未果...", adType, null, "其它,比价未果... ");
            }
        } else {
            DLog.d("AdManager", "集合里没有比bidding高的广告平台", "fbidding", adType, null, "bidding价格最高..... ");
            DLog.d("AdManager", "bidding广告平台竞价成功", "fbidding", adType, null, "bidding竞价成功...");
            mBiddingAdapter.win(fbAdBidResponse);
            canbidValueMap.put(adType, false);
            DLog.d("AdManager", "bidding外竞价成功...", "fbidding", adType, null, "canBid = false;");
        }
    }

    /**
     * lifeType 0 resumes, 1 pauses and 2 destroys every registered adapter of every type. Any
     * other value does nothing.
     */
    public void doAdLifeCycle(int lifeType) {
        if (allAdApters == null) {
            return;
        }

        int size = allAdApters.size();
        if (size <= 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            SparseArray<AdAdapter> adaptersMap = allAdApters.valueAt(i);
            if (adaptersMap == null) {
                continue;
            }

            int adaptersSize = adaptersMap.size();
            if (adaptersSize <= 0) {
                continue;
            }

            for (int j = 0; j < adaptersSize; j++) {
                AdAdapter adAdapter = adaptersMap.valueAt(j);
                if (adAdapter != null) {
                    switch (lifeType) {
                        case 0:
                            adAdapter.onResume();
                            break;
                        case 1:
                            adAdapter.onPause();
                            break;
                        case 2:
                            adAdapter.onDestroy();
                            break;
                    }
                }
            }
        }
    }

    public void exitGame() {

    }

    /**
     * Returns the adapter already made for this entry, or creates one through AdAdapterFactory and
     * stores it under its name_adId key. Returns null when the factory cannot create one.
     */
    public AdAdapter getAd(AdsData adsData) {
        AdAdapter ad = getCreatedAdAdapter(adsData);
        if (ad == null) {
            ad = AdAdapterFactory.createAdAdapter(adsData);
            if (ad != null) {
                int type = adsData.type.hashCode();
                SparseArray<AdAdapter> adapters = allAdApters.get(type);

                if (adapters == null) {
                    adapters = new SparseArray(7);
                }
                adapters.put(getAdapterSparseArrayKey(adsData), ad);
            }
        }

        return ad;
    }

    /**
     * Returns the hash of name, underscore and adId: name x with adId 12 hashes the string x_12. A
     * null ad gives 0. Two entries of one network share an adapter only when both parts match.
     */
    public int getAdapterSparseArrayKey(AdBase ad) {
        int key = 0;
        if(ad != null){
            key = (ad.name + "_" + ad.adId).hashCode();
        }
        return key;
    }

    /**
     * Returns the adapter for the first entry named fbidding in the type's config list, creating
     * it if needed. Returns null when the type has no config or no such entry.
     */
    public AdAdapter getBiddingAdapter(String adType){
        ArrayList<AdsData> Adsdatas = AdConfigService.getInstance().allAdDatas.get(adType.hashCode());
        AdAdapter adAdapter = null;
        if (Adsdatas != null) {
            for(AdsData data : Adsdatas){
                if("fbidding".equals(data.name)){
                    adAdapter = getAd(data) ;
                    break;
                }
            }
        }
        return  adAdapter;
    }

    /**
     * Looks up without creating anything. Returns null for a missing type, empty maps, or a
     * platform that AdAdapterFactory does not support.
     */
    public AdAdapter getCreatedAdAdapter(AdBase ad) {
        if (ad == null || TextUtils.isEmpty(ad.type) || SparseArrayUtils.isEmpty(allAdApters)) {
            return null;
        }

        if(!AdAdapterFactory.hasThisPlatform(ad)) {
            return null;
        }

        SparseArray<AdAdapter> adaptersMap = allAdApters.get(ad.type.hashCode());
        if (SparseArrayUtils.isEmpty(adaptersMap)) {
            return null;
        }

        return adaptersMap.get(getAdapterSparseArrayKey(ad));
    }

    /**
     * Clears the type's fail list first, then lets AdCtrlManager choose an adapter for the type
     * and page. Returns that adapter or null.
     */
    public AdAdapter getReadyAdAdapter(String type, String page) {
        resetFail(type);

        AdAdapter adAdapter = AdCtrlManager.getInstance().getAdAdapter(type, page);

        boolean isReady = false;
        if(adAdapter != null) {
            isReady = true;
        }

        if (DLog.isDebug()) {
            DLog.d("NGAds_AdManager_getReadyAdAdapter_" + type + "_isReady: " + isReady);
        }
        if(isReady) {
            return adAdapter;
        }else {
            return null;
        }
    }

    /**
     * Asks a time service for the current time in the device's default time zone. The body goes to
     * onSuccess with every non-digit removed, so a body of 12:34 becomes 1234. Failures report 400
     * for a network error, 401 for an empty body and 402 for a decoding exception.
     */
    public void getTime(final TimeCallBack callBack) {
        TimeZone timeZone = TimeZone.getDefault();
        if(DLog.isDebug()) {
            DLog.d("TimeZone   " + timeZone.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " +timeZone.getID());
        }
        HttpUtils.get("http://time.example/getTime?tz=" + timeZone.getID(), new com.common.utils.http.Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                if (callBack != null) {
                    callBack.onFail(400, e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(final Response response) {
                try {
                    String result = new String(response.responseContent, "utf-8");
                    if (!TextUtils.isEmpty(result)) {
                        result = new String(result.replaceAll("[^\\d]+", ""));

                        if (DLog.isDebug()) {
                            DLog.d("TimeZone return time: " + result);
                        }
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFail(401, "getTime cfg data is empty!!!");
                        }
                    }
                } catch (final Exception e) {
                    if (callBack != null) {
                        callBack.onFail(402, e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    //检测是否有广告可以展示
    public boolean hasBanner() {
        // Banner checks pass an empty page.
        return hasReadyAdOrCache("banner", "");
    }

    public boolean hasInterstitial(String page) {
        return hasReadyAdOrCache("interstitial", page);
    }

    public boolean hasNative(String page) {
        return hasReadyAdOrCache("native", page);
    }

    public boolean hasOfferVideo(String page) {
        return hasReadyAdOrCache("offerwall", page);
    }

    public boolean hasPlayIcon(String page) {
        return hasReadyAdOrCache("playicon", page);
    }

    public boolean hasVideo(String page) {
        return hasReadyAdOrCache("video", page);
    }

    /**
     * On BaseAgent.HANDLER, removes the banner view, destroys the shown adapter and reloads the
     * banner bidding entry.
     */
    public void hideBanner() {
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                BannerManager.getInstance().removeBanner();

                destroyOnShowAd("banner");

                isConfigurationBidding("banner");
            }
        });
    }

    public void hideInterstitial() {
        destroyOnShowAd("interstitial");
    }

    /**
     * Only the view removal is posted. The shown adapter is destroyed right away on the caller's
     * thread, so it can go before the view is removed.
     */
    public void hideNative() {
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeIsShow = false;
                    NativeManager.getInstance().removeNative();
                } catch (Exception e) {
                    DLog.e("AdsAgent hideNative error", e);
                }
            }
        });
        destroyOnShowAd("native");

    }

    /**
     * Hides the playicon recorded as shown. Errors, such as an adapter of another class, are
     * logged.
     */
    public void hidePlayIconAd(final Activity activity, String page) {
        try {
            int type = AdType.TYPE_PLAYICON_HASH;
            if (onShowMap != null) {
                final AdAdapter adAdapter = onShowMap.get(type);
                if (adAdapter != null) {
                    ((PlayIconAdapter) adAdapter).hidePlayIconAd(activity);
                }
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Startup order: register the adboost adapters, set up the strategy configs, load the local
     * config, then check for an updated config.
     */
    public void initData() {
        initAdBoost();

        AdConfigService.getInstance().initAdStrategyConfigs();

        AdConfigService.getInstance().loadLocalConfig();

        AdConfigService.getInstance().checkUpdateData();
    }

    /**
     * Runs only when the local config loads. It initializes each listed platform that
     * AdCtrlManager allows, clears old failures, then enables caching and starts loads for all six
     * types and bidding for the four bidding types.
     */
    public void initDataConfig() {
       try {
            if (AdConfigService.getInstance().loadLocalConfig()) {
                // Iterates over a snapshot of the platform list.
                CopyOnWriteArrayList<AdsData> list = new CopyOnWriteArrayList<>(AdConfigService.getInstance().getAdPlatformList());

                int size = list.size();
                AdsData cAdData;

                for (int i = 0; i < size; i++) {
                    cAdData = list.get(i);
                    if (AdCtrlManager.getInstance().checkInit(cAdData.type, cAdData.name)) {
                        initPlatformAd(cAdData);
                    }
                }

                failMap.clear();

                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_initDataConfig, will do cache Ad: banner|interstitial|native|video");
                }

                // Must be set before the cache calls below, because cache drops requests while it
                // is false.
                hasInitDataConfig = true;

                cache("banner", "initDataConfig");
                isConfigurationBidding("banner");
                cache("interstitial", "initDataConfig");
                isConfigurationBidding("interstitial");
                cache("video", "initDataConfig");
                isConfigurationBidding("video");
                cache("native", "initDataConfig");
                isConfigurationBidding("native");
                cache("offerwall", "initDataConfig");
                cache("playicon", "initDataConfig");
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Returns true when the interstitial should be blocked. Home and switchin are never blocked,
     * and other pages follow AdCtrlManager.check.
     */
    public boolean interstitialHasCtl(String page, boolean isGroup) {
        return "home".equals(page) || "switchin".equals(page) ? false : AdCtrlManager.getInstance().check("interstitial", page, true, isGroup);
    }

    /**
     * Starts a load for the first fbidding entry of the given ad type when the fbidding SDK is
     * bundled.
     */
    public void isConfigurationBidding(String key) {
        ArrayList<AdsData> Adsdatas = AdConfigService.getInstance().allAdDatas.get(key.hashCode());
        if (Adsdatas != null) {
            for (AdsData data : Adsdatas) {
                if (AdPlatform.isPlatformSdkIn("fbidding") && "fbidding".equals(data.name)) {
                    AdConfigService.getInstance().loadAdLoadData(data.type);
                    AdAdapter ad = getAd(data);
                    ad.setAdsListener(adsListener);
                    ad.loadAd(data);
                    break;
                }
            }
        }
    }

    /**
     * Compares today's date with a fixed cutoff. A later year, a later month of the cutoff year,
     * or the cutoff day itself give true, and earlier dates give false. Exceptions, and any date
     * the branches do not match, also return true.
     */
    public boolean isNewUserHowPolicy() {
        try {
            Time nowTime = new Time();
            nowTime.setToNow();
            int nowYear = nowTime.year;
            int nowmonth = nowTime.month + 1;
            int nowDay = nowTime.monthDay;
            if (DLog.isDebug()) {
                DLog.d("Coppa newUser currTime:year年: " + nowYear + " month月: " + nowmonth + " day日: "  + nowDay);
            }

            if(nowYear > 2019){
                return true;
            }
            if (nowYear < 2019) {
                return false;
            }else if (nowYear == 2019) {
                if(nowmonth > 8) {
                    return true;
                }else if (nowmonth < 8) {
                    return false;
                }else if (nowmonth == 8){
                    if(nowDay == 31) {
                        return true ;
                    }else if(nowDay < 31) {
                        return false ;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true ;
    }

    /**
     * Before an interstitial shows, hides the banner and the native if AdCtrlManager marks them
     * mutually exclusive with it on this page. Before a native shows, marks the native visible and
     * hides a mutually exclusive banner. Other types do nothing.
     */
    public void mutexHide(AdBase ad) {
        if (ad == null) {
            return;
        }

        if (DLog.isDebug()) {
            DLog.d("NGAds_AdManager_mutexHide_name: " + ad.name + "_type: " + ad.type + "_page: " + ad.page);
        }

        if ("interstitial".equals(ad.type)) {
            if (AdCtrlManager.getInstance().adsIsMutex("banner:interstitial", "banner", ad.page)) {
                BannerManager.getInstance().hideBanner();
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexHide_banner:interstitial");
                }
            }

            if (AdCtrlManager.getInstance().adsIsMutex("native:interstitial", "native", ad.page)) {
                NativeManager.getInstance().hideNative();
                nativeIsShow = false;
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexHide_native:interstitial");
                }
            }
        } else if ("native".equals(ad.type)) {
            nativeIsShow = true;

            if (AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", ad.page)) {
                BannerManager.getInstance().hideBanner();
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexHide_banner:native");
                }
            }
        }
    }

    /**
     * Reverses mutexHide after a close, and only for ads still recorded in onShowMap. After an
     * interstitial, the banner returns only if no native is visible or banner and native are not
     * exclusive. After a native, an exclusive banner returns.
     */
    public void mutexShow(AdBase ad) {
        if (ad == null) {
            return;
        }

        if ("interstitial".equals(ad.type)) {
            if (AdCtrlManager.getInstance().adsIsMutex("native:interstitial", "native", ad.page) && SparseArrayUtils.containsKey(onShowMap, AdType.TYPE_NATIVE_HASH)) {
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeManager.getInstance().showNative();
                    }
                });

                nativeIsShow = true;
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexShow_native:interstitial");
                }
            }

            if (AdCtrlManager.getInstance().adsIsMutex("banner:interstitial", "banner", ad.page) && SparseArrayUtils.containsKey(onShowMap, AdType.TYPE_BANNER_HASH)) {
                if (nativeIsShow) {
                    if (!AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", ad.page)) {
                        BaseAgent.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                BannerManager.getInstance().showBanner();
                            }
                        });
                        if (DLog.isDebug()) {
                            DLog.d("NGAds_AdManager_mutexShow_banner:interstitial");
                        }
                    }
                } else {
                    BaseAgent.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            BannerManager.getInstance().showBanner();
                        }
                    });
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdManager_mutexShow_banner:interstitial_oooo");
                    }
                }
            }
        } else if ("native".equals(ad.type)) {
            if (AdCtrlManager.getInstance().adsIsMutex("banner:native", "banner", ad.page) && SparseArrayUtils.containsKey(onShowMap, AdType.TYPE_BANNER_HASH)) {
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        BannerManager.getInstance().showBanner();
                    }
                });
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_mutexShow_banner:native");
                }
            }
        }
    }

    /**
     * Starts the bundled network SDKs that need the activity, then the size helper and the banner
     * and native managers. The playicon manager starts only when sen is bundled.
     */
    public void onCreate(Activity activity) {
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            ChartBoostSdk.onCreate(activity);
        }
        if (AdPlatform.isPlatformSdkIn("admob")) {
            AdMobSDK.initAd(activity);
        }

        if(AdPlatform.isPlatformSdkIn("sen")) {
            SenSDK.initAd();
        }
        if (AdPlatform.isPlatformSdkIn("mobvista")) {
            MobvistaSDK.initAd();
        }

        AdSize.init(activity);
        BannerManager.getInstance().onCreate(activity);
        NativeManager.getInstance().onCreate(activity);
        if(AdPlatform.isPlatformSdkIn("sen")) {
            PlayIconManager.getInstance().onCreate(activity);
        }
    }

    /**
     * Tears down the banner and native managers for the activity, and Chartboost when it is
     * bundled. Adapters are not destroyed here; doAdLifeCycle(2) does that.
     */
    public void onDestroy(Activity activity) {
        BannerManager.getInstance().onDestroy(activity);
        NativeManager.getInstance().onDestroy(activity);

        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            ChartBoostSdk.onDestroy(activity);
        }
    }

    /**
     * Pauses every adapter before calling the networks' own pause hooks.
     */
    public void onPause(Activity activity) {
        doAdLifeCycle(1);

        if(AdPlatform.isPlatformSdkIn("ironsrc")) {
            IronSourceSDK.onPause(activity);
        }
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            ChartBoostSdk.onPause(activity);
        }
    }

    /**
     * Resumes every adapter and the networks that have resume hooks. Once AdConfigService has
     * initialized its data, it also checks for config updates.
     */
    public void onResume(Activity activity) {
        doAdLifeCycle(0);

        if(AdPlatform.isPlatformSdkIn("ironsrc")) {
            IronSourceSDK.onResume(activity);
        }
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            ChartBoostSdk.onResume(activity);
        }

        if (AdConfigService.getInstance().isInitData) {
            AdConfigService.getInstance().checkUpdateData();
        }
    }

    public void onStart(Activity activity) {
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            ChartBoostSdk.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (AdPlatform.isPlatformSdkIn("chartboost")) {
            ChartBoostSdk.onStop(activity);
        }
    }

    /**
     * Resets every adapter and forgets what is shown and what failed. It then reloads
     * interstitial, native, banner and video; offerwall and playicon are not reloaded here.
     */
    public void resetAd() {
        int size = allAdApters.size();

        SparseArray<AdAdapter> adaptersMap;
        int adaptersSize;

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                adaptersMap = allAdApters.valueAt(i);
                adaptersSize = adaptersMap.size();
                if (adaptersSize <= 0) {
                    continue;
                }

                for (int j = 0; j < adaptersSize; j++) {
                    adaptersMap.valueAt(j).reset();
                }
            }
        }
        onShowMap.clear();
        failMap.clear();

        if (DLog.isDebug()) {
            DLog.d("NGAds_AdManager_resetAd_[cache] banner|interstitial|native|video");
        }

        //cache
        cache("interstitial", "reset");
        cache("native", "reset");
        cache("banner", "reset");
        cache("video", "reset");
    }

    /**
     * Empties the type's fail list in place. Nothing happens when the type has none.
     */
    public void resetFail(String type) {
        CopyOnWriteArrayList<AdBase> failList = failMap.get(type.hashCode());
        if(failList != null) {
            failList.clear();
        }

    }

    /**
     * Cancels pending check and retry timers for the type before a fresh bidding load, so an old
     * timer cannot fire against the new load.
     */
    public void restBidding(String adType){
        stopRadomBidding(adType);
        stopCheckBidding(adType);
        //检测配置投放bidding广告平台
        isConfigurationBidding(adType);
    }

    public void setDevAdListener(AdListener listener) {
        devAdListener = listener;
    }

    /**
     * Parses yyyy-MM-dd into a Date. SimpleDateFormat accepts single-digit parts, so 1995-6-13
     * parses. Returns null if parsing fails.
     */
    public static Date converToDate(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats a year and a 1-based month as MM/yyyy, so 1995 and 6 give 06/1995. The day is set to
     * 1 first, so changing the month cannot roll over when today is the 31st.
     */
    public static String getTimeOfYMD(int year, int month) {
        Calendar cal = Calendar.getInstance();
            /* 日历工具初始化 */
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        return sdf.format(cal.getTime());
   }

    /**
     * Shows the age entry dialog. A PRIVACY_POLICY_URL meta-data value without an http prefix gets
     * a fixed site base prepended and is linked from the bracketed text. Without that value an
     * error line shows instead. Tapping the birthday opens the picker, confirming continues
     * startup, and the close button resets the birthday.
     */
    public void showAgePolicy(final Activity activity) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.tellelor_MyDialogStyle);
            final View dlog = LayoutInflater.from(activity).inflate(R.layout.tellelor_dialog_age, null);
            birthdayView = (TextView)dlog.findViewById(R.id.tellelor_birthday);
            yesButton = (ImageButton)dlog.findViewById(R.id.tellelor_yes);
            closeButton = (ImageButton)dlog.findViewById(R.id.tellelor_close);
            privacyUrlView = (TextView)dlog.findViewById(R.id.tellelor_url);
            final String url = AdManager.getAppMetaData(activity, "PRIVACY_POLICY_URL");

            if(url != null) {
                String privacyUrl = url;
                if (!url.startsWith("http")) {
                    privacyUrl = "https://sites.google.com/site/" + url;
                }

                String str = "For a better experience,please enter your \ndate of birth?《Privacy Policy》";
                SpannableString spanColor = new SpannableString(str);
                final String finalUrl = privacyUrl;
                // The clickable range runs from just after 《 to just before 》, so only the words
                // inside are the link. The color span below also covers the brackets.
                spanColor.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(finalUrl);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                }, str.indexOf("《") + 1, str.lastIndexOf("》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanColor.setSpan(new ForegroundColorSpan(Color.parseColor("#0AC3BC")), str.indexOf("《"), str.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                privacyUrlView.setText(spanColor);
                privacyUrlView.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                privacyUrlView.setText("For a better experience,please enter your \ndate of birth? Error:404");
            }
            privacyUrlView.setMovementMethod(LinkMovementMethod.getInstance());
            birthdayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDateDialog(activity);
                }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Startup continues only after the picker has replaced the placeholder. The
                    // placeholder's trailing space matches the text the close button writes.
                    if(!"MM/YYYY ".equals(birthdayView.getText())) {
                    dialog.dismiss();

                    // Stores that the age policy has been answered, passes the age to BaseAgent
                    // and starts both agents. The callback reloads their data when BaseAgent
                    // reports an update.
                    com.tellelor.sdk.plugin.Constant.isShowAgePolicy = false;
                    AppStart.cache.putBoolean("age_policy", com.tellelor.sdk.plugin.Constant.isShowAgePolicy);
                    BaseAgent.setAge(age);
                    BaseAgent.onCreate(activity, new InfoUpdateCallback() {

                        @Override
                        public void onCall() {
                            if (DLog.isDebug()){
                                DLog.d("call update data");
                            }
                            SelfAgent.initData(AppStart.mApp);
                            NGAdsAgent.initData(AppStart.mApp);
                        }
                    });
                    NGAdsAgent.onCreate(activity);
                    SelfAgent.onCreate(activity);
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   birthdayView.setText("MM/YYYY ");
                }
            });
            dialog.setContentView(dlog);
            // Calling setCancelable(false) after setCanceledOnTouchOutside(true) means neither
            // back nor an outside touch closes the dialog, only confirming does.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);
            dialog.show();
        }catch (Exception e){
            DLog.e(e);
        }
    }

    /**
     * Shows the banner at the bottom of the screen by default.
     */
    public void showBanner(Activity activity) {
        showBanner(activity, Gravity.BOTTOM);
    }

    public void showBanner(final Activity activity, final int location) {
        // A visible native blocks the banner when AdMutexHelper rejects it. In that case nothing
        // is shown and no load is queued.
        if (getInstance().nativeIsShow && !AdMutexHelper.getInstance().checkAdMutex("banner", "")) {
            if(DLog.isDebug()){
                DLog.d("NGAds_AdManager","showBanner",null,"banner",null,"show banner failed because banner_native_mutex = 1 and nativeShow = true");
            }

        } else {
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    BannerManager.getInstance().showBanner(activity, location);
                }
            });
        }
    }

    /**
     * Unlike showInterstitial, shows on the caller's thread and skips the AdCtrlManager page
     * check. A null adapter only queues a cache pass.
     */
    public void showBefAftInterstitial(final AdAdapter adAdapter, final String page) {
        if (adAdapter != null) {
            try {
                onShowMap.put("interstitial".hashCode(), adAdapter);

                adAdapter.getAdData().page = page;

                mutexHide(adAdapter.getAdData());

                ((InterstitialAdAdapter) adAdapter).show(page);
            } catch (Exception e) {
                DLog.e(e);
            }
        } else {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_show interstitial fail!");
            }
            cache("interstitial", "before");
        }
    }

    /**
     * Month and year picker. The lists hold 1900 to 2100 with --- inserted at index 95, and 1 to
     * 12 with --- at index 5. Both pickers start on the --- slot, so the user must pick a value.
     */
    public void showDateDialog(final Activity activity) {
        try {
            if (needInitDateList) {
                for (int i = 1900; i <= 2100; i++) {
                    yearList.add(String.valueOf(i));
                }
                // Inserting at 95 shifts 1995 onward by one: picker value 95 reads 1994, 96 reads
                // ---, and 97 reads 1995, for 202 entries.
                yearList.add(95,"---");
                for (int i = 1; i <= 12; i++) {
                    monthList.add(String.valueOf(i));
                }
                // The months shift the same way: value 5 reads 5, value 6 reads ---, and value 7
                // reads 6, for 13 entries.
                monthList.add(5,"---");
                needInitDateList = false;
            }

            View dialogView = LayoutInflater.from(activity).inflate(R.layout.tellelor_dialog_agechoose, null);
            final NumberPicker npYear = dialogView.findViewById(R.id.tellelor_numberPickerView);
            final NumberPicker npMonth = dialogView.findViewById(R.id.tellelor_numberPickerView2);
            final Button button = dialogView.findViewById(R.id.tellelor_confim);
            // 设置数据
            npYear.setDisplayedValues(yearList.toArray(new String[yearList.size()]));
            // Picker values are 1-based positions in the displayed arrays, so value v reads list
            // entry v-1.
            npMonth.setDisplayedValues(monthList.toArray(new String[monthList.size()]));
            // 设置最小值
            npYear.setMinValue(1);
            // 设置最大值
            npYear.setMaxValue(yearList.size());
            npMonth.setMinValue(1);
            npMonth.setMaxValue(monthList.size());
            // 设置当前值
            npYear.setValue(96);
            npMonth.setValue(6);
            // 不可编辑
            npYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            npMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            final Dialog dateDialog = new Dialog(activity, R.style.tellelor_MyDialogStyle);
            dateDialog.setContentView(dialogView);
            dateDialog.setCanceledOnTouchOutside(false);
            dateDialog.setCancelable(false);
            dateDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            dateDialog.show();
            // 获取屏幕参数
            DisplayMetrics metric = activity.getResources().getDisplayMetrics();
            // Uses the requested orientation, so sensor or unspecified modes fall into the last
            // branch. Sizes are dp times density, so a phone in portrait at density 2 gets 600 by
            // 700 pixels.
            int currentOrientation = activity.getRequestedOrientation();
            if (AdManager.isPad(activity)) {
                int width;
                int height;

                if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 横屏
                    width = (int) (350 * metric.density);
                    height = (int) (400 * metric.density);
                } else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // 竖屏
                    width = (int) (350 * metric.density);
                    height = (int) (430 * metric.density);
                } else {
                    width = (int) (400 * metric.density);
                    height = (int) (500 * metric.density);
                }
                // 设置宽高
                dateDialog.getWindow().setLayout(width, height);
            } else {
                int width;
                int height;
                if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 横屏
                    width = (int) (400 * metric.density);
                    height = (int) (300 * metric.density);
                } else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // 竖屏
                    width = (int) (300 * metric.density);
                    height = (int) (350 * metric.density);
                } else {
                    width = (int) (300 * metric.density);
                    height = (int) (350 * metric.density);
                }
                dateDialog.getWindow().setLayout(width, height);
            }

            // 设置监听
            npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                }
            });
            npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int yearIndex = npYear.getValue();
                    int monthIndex = npMonth.getValue();

                    String yearTime = yearList.get(yearIndex - 1);
                    String monthTime = monthList.get(monthIndex - 1);

                    // 96 and 6 are the --- slots in the lists built above. Leaving either one
                    // selected blocks confirmation.
                    if(yearIndex == 96 || monthIndex == 6) {
                        Toast.makeText(activity, " Year or month cannot be empty ！", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    button.setEnabled(true);
                    int year = Integer.parseInt(yearTime);
                    int month = Integer.parseInt(monthTime);

                    if (birthdayView != null) {
                        birthdayView.setText(AdManager.getTimeOfYMD(year, month) + " ");
                        // The chosen month and year become day 13 of that month, so the computed
                        // age rises on the 13th of the birth month.
                        AdManager.this.age = AdManager.getAgeFromBirthTime(AdManager.converToDate(year + "-" + month + "-" + "13"));
                    }
                    dateDialog.dismiss();
                }
            });
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Blocked pages return at once. Otherwise a ready adapter is recorded as shown before the
     * post, so a hide can find it, and is shown on BaseAgent.HANDLER after mutexHide. With no
     * ready adapter, a cache pass is queued and bidding restarts.
     */
    public void showInterstitial(final String page) {
        if (getInstance().interstitialHasCtl(page, true)) {
            return;
        }

        final AdAdapter adapter = getReadyAdAdapter("interstitial", page);
        if (adapter != null) {
            onShowMap.put("interstitial".hashCode(), adapter);
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter.getAdData().page = page;

                        mutexHide(adapter.getAdData());

                        ((InterstitialAdAdapter) adapter).show(page);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            });
        } else {
            if(DLog.isDebug()) {
                DLog.d("NGAds_AdManager_show interstitial fail!");
            }

            cache("interstitial", "show interstitial");

            restBidding("interstitial");
        }
    }

    /**
     * Gift variant that skips the page check. A self-served interstitial that
     * ConditionUtils.giftCtrl rejects is replaced by the adboost interstitial action. The ad is
     * recorded as shown, and mutexHide runs, only when the adapter is registered in
     * interstitialMap under its key.
     */
    public void showInterstitialGift(final String page) {
        try {
            final AdAdapter adapter = getReadyAdAdapter("interstitial", page);
            if (adapter != null) {
                if (adapter instanceof com.tellelor.sdk.nads.ad.self.SelfInterstitial) {
                    if (!ConditionUtils.giftCtrl()) {
                        if (sAdBoostModule != null) {
                            sAdBoostModule.gotoAction("interstitial");
                        }
                        return;
                    }
                }

                final AdBase adsData = adapter.getAdData();
                final boolean needChangePage = adsData != null && !TextUtils.isEmpty(adsData.name) && SparseArrayUtils.containsKey(interstitialMap, "fineadboost".equals(adsData.name) ? AdPlatform.NAME_ADBOOST_HASH : getAdapterSparseArrayKey(adsData));

                if (needChangePage) {
                    onShowMap.put("interstitial".hashCode(), adapter);
                }

                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adapter.getAdData().page = page;

                            if (needChangePage) {
                                mutexHide(adsData);
                            }

                            ((InterstitialAdAdapter) adapter).show(page);
                        } catch (Exception e) {
                            DLog.e(e);
                        }
                    }
                });
            } else {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdManager_show interstitial Gift fail!");
                }
                cache("interstitial", "gift");
            }
        } catch (Exception e) {
            if(DLog.isDebug()) {
                DLog.e("showInterstitialGift error!", e);
            }

        }
    }

    /**
     * Both native overloads forward to NativeManager on BaseAgent.HANDLER. No readiness check is
     * made here.
     */
    public void showNative(final Activity activity, final int width, final int height, final int left, final int top, final String page) {
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                NativeManager.getInstance().showNative(activity, width, height, left, top, page);
            }
        });
    }

    public void showNative(final ViewGroup viewGroup, final int style, final String page) {
        BaseAgent.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                NativeManager.getInstance().showNative(viewGroup, style, page);
            }
        });
    }

    /**
     * Follows the same flow as showVideo for offerwall. On failure it queues an offerwall pass and
     * restarts bidding for the video type.
     */
    public void showOfferVideo(final String page) {
        final AdAdapter adapter = getReadyAdAdapter("offerwall", page);
        if (adapter != null) {
            onShowMap.put("offerwall".hashCode(), adapter);
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((OfferWallAdapter) adapter).show(page);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            });

        } else {
            if(DLog.isDebug()) {
                DLog.d("NGAds_AdManager_showOfferVideo fail!");
            }


            cache("offerwall", "video");
            restBidding("video");
        }
    }

    /**
     * When no playicon is ready, only a cache pass is queued, since playicon has no bidding timer
     * code.
     */
    public void showPlayIcon(final Activity activity, final int x, final int y, final int width, final int height, final int offsetX, final int offsetY, final int position, final String page) {
        final AdAdapter adapter = getReadyAdAdapter("playicon", page);
        if (adapter != null) {
            onShowMap.put("playicon".hashCode(), adapter);
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((PlayIconAdapter) adapter).show(activity, x, y, width, height, offsetX, offsetY, position, page);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            });
        } else {
            if(DLog.isDebug()) {
                DLog.d("NGAds_AdManager_showPlayIcon fail!");
            }


            cache("playicon", "playicon");
        }
    }

    /**
     * needRewarded is set on the adapter just before show, so the reward choice applies to this
     * play.
     */
    public void showVideo(final String page, final boolean needRewarded) {
        final AdAdapter adapter = getReadyAdAdapter("video", page);
        if (adapter != null) {
            onShowMap.put("video".hashCode(), adapter);
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((VideoAdAdapter) adapter).needRewarded = needRewarded;

                        ((VideoAdAdapter) adapter).show(page);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            });
        } else {
            if(DLog.isDebug()) {
                DLog.d("NGAds_AdManager_showVideo fail!");
            }


            cache("video", "video");
            restBidding("video");
        }
    }

    public void smaatoInit() {
        if(AdPlatform.isPlatformSdkIn("smaato")) {
            SmaatoSDK.init();
        }
    }

    /**
     * Passes Constant.agreeChildren to the SDK the first time only.
     */
    public void smaatoSetAge(){
        if(!smaatoAgeSet){
            SmaatoSdk.setAge(com.tellelor.sdk.plugin.Constant.agreeChildren);
            smaatoAgeSet = true;
        }
    }

    /**
     * True for the large and extra-large screen size buckets.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Schedules a price re-check for the type 30 seconds later through biddingCheckHandler, using
     * codes 1 for interstitial, 2 video, 3 banner and 4 native.
     */
    public void startCheckBidding(String adType){
        int what = 0;
        switch (adType) {
            case "banner":
                what = 3;
                break;
            case "interstitial":
                what = 1;
                break;
            case "native":
                what = 4;
                break;
            case "video":
                what = 2;
                break;
        }

        biddingCheckHandler.sendEmptyMessageDelayed(what, 30 * 1000);
    }

    public void stopCheckBidding(String adType) {
        int what = 0;

        switch (adType) {
            case "banner":
                what = 3;
                break;
            case "interstitial":
                what = 1;
                break;
            case "video":
                what = 2;
                break;
            case "native":
                what = 4;
                break;
        }

        if (biddingCheckHandler != null) {
            biddingCheckHandler.removeMessages(what);
        }
    }

    /**
     * The delay in seconds equals max when bidding_request_min_time is 0. Otherwise it is random,
     * from min up to max minus 1: min 5 and max 20 give nextInt(15) plus 5, so 5 to 19 seconds.
     * When max is not above min the bound is clamped to 1 and the delay equals min.
     */
    public void startRandomBidding(String adType) {
        int what = 0;

         switch (adType) {
            case "interstitial":
                what = 1;
                break;
            case "video":
                what = 2;
                break;
            case "banner":
                what = 3;
                break;
             case "native":
                 what = 4;
                 break;
        }
        int differenceTime = AdConfigService.bidding_request_max_time - AdConfigService.bidding_request_min_time ;
        int radomTime = 0 ;
        if(AdConfigService.bidding_request_min_time == 0) {
            radomTime = AdConfigService.bidding_request_max_time;
        }else {
            radomTime = new Random().nextInt(Math.max(differenceTime, 1)) + AdConfigService.bidding_request_min_time;
        }

        DLog.d("AdManager",adType + "  开启随机时间去重新拉回执...random时间，注意！！！！在->: " + radomTime + " 秒后才开始 " ,
                "bidding_request_max_time时间: " + AdConfigService.bidding_request_max_time ,
                "bidding_request_min_time时间: " + AdConfigService.bidding_request_min_time );

        randomBiddingHandler.sendEmptyMessageDelayed(what, radomTime*1000);
    }

    /**
     * Cancels a pending random retry for the type.
     */
    public void stopRadomBidding(String adType) {
        int what = 0;

        switch (adType) {
            case "interstitial":
                what = 1;
                break;
            case "video":
                what = 2;
                break;
            case "banner":
                what = 3;
                break;
            case "native":
                what = 4;
                break;
        }

        randomBiddingHandler.removeMessages(what);
    }
}
