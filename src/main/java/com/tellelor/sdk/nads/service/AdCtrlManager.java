/*
 * Decides whether an ad of a given type and position may be shown, and which loaded adapter serves
 * it. getAdAdapter runs its gates in order: startup delay, then the ad control condition, then the
 * mutex check unless the type is "native". It then calls checkAdAdapter, which tries platform ads
 * before the self ad, and falls back to platform ads when only the self ad is allowed.
 * selectPlatformAd walks the configured entries in sorted order and returns the first adapter that
 * passes the impression, show, identity and readiness checks. The frequency and gap rules live in
 * AdFrequencyHelper, whose counters and position key list check feeds.
 */
package com.tellelor.sdk.nads.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.AdPlatform;
import com.tellelor.sdk.nads.ad.AdAdapter;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.model.FrequencyCondition;
import com.tellelor.sdk.nads.util.SparseArrayUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.utils.ConditionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("rawtypes")
public class AdCtrlManager {

    private AdCtrlManager() {
    }

    private static class SingletonHolder {
        private static final AdCtrlManager instance = new AdCtrlManager();
    }

    public static AdCtrlManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the negation of AdMutexHelper.unMutex for the same key, type and position.
     */
    public boolean adsIsMutex(String mutexKey, String adType, String adPosition) {
        return !AdMutexHelper.getInstance().unMutex(mutexKey, adType, adPosition);
    }

    public boolean check(String adType, String adPosition, boolean isShow, boolean isAutoShow) {

        // ConditionUtils.ad gives the index of the matching frequency condition, or -1 when none
        // matches, in which case check returns false.
        int index = ConditionUtils.ad((List) AdConfigService.getInstance().frequencyConditionList, adType, adPosition, null);
        if (index != -1) {
            FrequencyCondition frequencyCondition = AdConfigService.getInstance().frequencyConditionList.get(index);
            // When the expression mentions page_in, the type_position key is registered before
            // checkFrequency runs, so this position counts on its own counter instead of the
            // shared per-type one.
            if (!TextUtils.isEmpty(frequencyCondition.expression) && frequencyCondition.expression.contains("page_in")) {
                // The key is added on every such call with no duplicate check, so the list can
                // hold the same key several times.
                AdFrequencyHelper.getInstance().frequencyList.add(adType + "_" + adPosition);
            }
            boolean isFrequency = AdFrequencyHelper.getInstance().checkFrequency(frequencyCondition.value, adType, adPosition, isShow);
            boolean isGap = true;
            // The gap test applies only to automatic shows; otherwise isGap stays true and the
            // frequency result alone decides.
            if (isAutoShow) {
                isGap = AdFrequencyHelper.getInstance().checkGap(frequencyCondition.ad_gap, adType);
            }
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_showInterstitial_needGapCtl: " + isAutoShow + "_GapCtrl: " + isGap + "_FrequencyCtrl:" + isFrequency);
            }
            return isFrequency && isGap;
        }
        return false;
    }

    //广告位是否可展示
    public AdAdapter checkAdAdapter(String adType, String adPosition) {
        AdAdapter adAdapter = null;
        int adHash = adType.hashCode();
        // Platform ads win when they are allowed and one is ready; otherwise control falls through
        // to the self ad.
        boolean isShowPlatformAd = AdConfigService.getInstance().isShowAd(adType, adPosition);
        if (isShowPlatformAd) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_getAdAdapter_Platform Ad:" + adType);
            }
            adAdapter = selectPlatformAd(adType, adPosition);
            if (adAdapter != null) {
                return adAdapter;
            }
        }

        boolean isShowSelfAd = AdConfigService.getInstance().canShowSelfAd(adType, adPosition);
        if (isShowSelfAd) {
            if (AdManager.getInstance().allAdApters.get(adHash) != null) {
                // The self ad adapter is stored under the fixed AdPlatform.NAME_ADBOOST_HASH key
                // inside the type's adapter group.
                adAdapter = AdManager.getInstance().allAdApters.get(adHash).get(AdPlatform.NAME_ADBOOST_HASH);
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_getAdAdapter_Self Ad:" + adType);
                }
                // The adapter is kept only if isReady passes for its own ad data; otherwise it is
                // reset to null.
                if (adAdapter != null && isReady(adAdapter.getAdData(), adAdapter, adType)) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAds_AdCtrlManager_getAdAdapter_Self Ad: is ready!!!!" + adType);
                    }
                } else {
                    adAdapter = null;
                }
            }
        }
        // When the self ad was allowed but not ready and platform ads were not allowed, platform
        // ads are still tried. If platform ads were allowed and failed, they are not retried here
        // and null is returned.
        if (isShowSelfAd && adAdapter == null && !isShowPlatformAd) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_getAdAdapter_Self Ad is not filled, do paltform ads: " + adType);
            }
            return selectPlatformAd(adType, adPosition);
        }
        if (adAdapter == null) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_getAdAdapter_no able ad!!!!" + adType);
            }
        }
        return adAdapter;
    }

    /**
     * 选择已就绪的平台广告
     */
    private AdAdapter selectPlatformAd(String adType, String adPosition) {
        AdAdapter adAdapter = null;

        // A null array, or a first weight below 1, closes platform ads for this slot, so {0, ...}
        // returns null.
        int[] adWeightArray = AdConfigService.getInstance().getAdWeightArray(adType, adPosition);
        if (adWeightArray == null || adWeightArray[0] < 1) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_selectPlatformAd_Platform Ad is closed " + adType);
            }
            return adAdapter;
        }
        int adHash = adType.hashCode();
        // The configured entries and the loaded adapters must both exist for the type hash;
        // otherwise there is nothing to match.
        if (!SparseArrayUtils.containsKey(AdConfigService.getInstance().allAdDatas, adHash) || !SparseArrayUtils.containsKey(AdManager.getInstance().allAdApters, adHash)) {
            return adAdapter;
        }
        SparseArray<AdAdapter> adapters = AdManager.getInstance().allAdApters.get(adHash);
        List<AdsData> adsDataList = new ArrayList<>(7);
        adsDataList.addAll(AdConfigService.getInstance().allAdDatas.get(adHash));
        // The loop returns the first entry in adsSort order that passes every check, so this sort
        // sets the priority between networks. The entries are sorted in a new list, which leaves
        // the config list's order unchanged.
        Collections.sort(adsDataList, AdCacheManager.getInstance().adsSort);
        for (int i = 0, size = adsDataList.size(); i < size; i++) {
            AdsData adsData = adsDataList.get(i);
            // An entry is skipped once had_impressions reaches max_impressions, for example max 5
            // and had 5. A max of 0 skips the entry from the start.
            boolean isMaxShow = adsData.current_impressions.max_impressions <= adsData.current_impressions.had_impressions;
            if (isMaxShow) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_getAdAdapter_isMaxShow: true" + "_name: " + adsData.name + "_type: " + adsData.type);
                }
                continue;
            }
            if (!AdShowHelper.getInstance().checkShow(adType, adPosition, adsData.name)) {
                continue;
            }
            // The adapter is found by the key AdManager derives from this entry; if no adapter
            // exists for that key, the entry is skipped.
            adAdapter = adapters.get(AdManager.getInstance().getAdapterSparseArrayKey(adsData));
            if (adAdapter == null) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_getAdAdapter_adAdapter is null: " + "_name: " + adsData.name + "_type: " + adsData.type + "_adid: " + adsData.adId);
                }
                continue;
            }
            // For unityads, ironsrc video and vungle entries, the adapter is accepted as it is.
            // For any other network, the adapter's current ad data must be the same one as this
            // entry. Each rejecting path resets adAdapter to null, so a loop that finds nothing
            // returns null.
            if (!("unityads".equals(adsData.name) || ("video".equals(adsData.type) && "ironsrc".equals(adsData.name)) || "vungle".equals(adsData.name)) && !adsData.isSameOne(adAdapter.getAdData())) {
                adAdapter = null;
                continue;
            }
            boolean isReady = isReady(adsData, adAdapter, adType);
            if (isReady) {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCtrlManager_getAdAdapter_Platform Ad: " + adType + "_" + adsData.name + " is ready !!!!");
                }
                // The chosen entry is written into the adapter, so callers see the data that
                // passed the checks.
                adAdapter.setAdData(adsData);
            } else {
                adAdapter = null;
                continue;
            }
            break;
        }
        return adAdapter;
    }

    public AdAdapter getAdAdapter(String adType, String adPosition) {
        AdAdapter adAdapter = null;
        // During the startup delay no adapter is handed out, and no condition or mutex check runs.
        if (AppStart.getInstance().isDelay()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_getAdAdapter_isDelay:" + adType);
            }
            return adAdapter;
        }
        boolean isAdCtrl = ConditionUtils.adCtrl(adType, adPosition, null);
        if (isAdCtrl) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_getAdAdapter_AdCtrl:" + adType);
            }
            return adAdapter;
        }

        // Native ads skip the mutex check; for any other type, checkAdMutex must return true to go
        // on.
        boolean isAdMutex = "native".equals(adType) || AdMutexHelper.getInstance().checkAdMutex(adType, adPosition);
        if (!isAdMutex) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_getAdAdapter_AdMutex:" + adType);
            }
            return adAdapter;
        }

        adAdapter = checkAdAdapter(adType, adPosition);
        return adAdapter;
    }

    /**
     * The adapter's own ad data must be set, but the readiness and timeout test runs on the adData
     * argument. selectPlatformAd passes that argument before it calls setAdData.
     */
    public boolean isReady(AdBase adData, AdAdapter adAdapter, String adType) {
        if (adAdapter == null || adAdapter.getAdData() == null) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCtrlManager_isReady false! adAdapter is null or ad data is null");
            }
            return false;
        }
        boolean isAdEffective = AdTimeOutHelper.getInstance().isAdEffective(adData, adAdapter, adType);
        return isAdEffective;
    }

    public boolean checkInit(String adType, String adName) {
        return AdInitHelper.getInstance().checkInit(adType, adName);
    }

    public boolean checkLoad(String adType, String adName, String position) {
        return AdLoadHelper.getInstance().checkLoad(adType, adName, position);
    }

    /**
     * 重置广告展示计数器
     */
    public void resetShowFrequency(String adType, String position) {
        AdFrequencyHelper.getInstance().resetShowFrequency(adType, position);
    }
}
