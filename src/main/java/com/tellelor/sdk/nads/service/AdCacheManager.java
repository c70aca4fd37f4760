/*
 * Picks which configured ads of a page type should be requested next. getAbleAds reads that type's
 * configs from AdConfigService and has chooseAds sort them by adapter state into loading, ready
 * and failed lists. It then drops fbidding entries and compares the count in flight with the
 * configured fill count. filterCacheableAds keeps the configs that may start loading, and
 * duplicates by network name are cut. The result is the first needed entries, or one entry that
 * outscores every ready ad when all slots are taken, or null. A caller that passes the same failed
 * list each time keeps each failure blocked for about 60 seconds.
 */
package com.tellelor.sdk.nads.service;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.AdAdapter;
import com.tellelor.sdk.nads.ad.BiddingAdapter;
import com.tellelor.sdk.nads.ad.tapjoy.TapjoySDK;
import com.tellelor.sdk.nads.ad.vungle.VungleSDK;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.model.AdsSort;
import com.tellelor.sdk.nads.model.BidResponseAdBean;
import com.tellelor.sdk.nads.util.SparseArrayUtils;
import com.tellelor.sdk.utils.ConditionUtils;
import com.tapjoy.Tapjoy;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要用来在请求广告时填充广告组件
 */
public class AdCacheManager {

    /**
     * sort list<ad>
     */
    public AdsSort adsSort = new AdsSort();

    private AdCacheManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the single instance exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final AdCacheManager instance = new AdCacheManager();
    }

    public static AdCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取当前填充的广告个数
     *
     * @param type 广告类型，未配置时返回 1
     */
    private int getMaxFillCount(String type) {
        // Fill counts are keyed by type.hashCode() in adMaxFillMap; an empty type or a type with
        // no entry gets 1, and two types with equal hash codes share one entry.
        if (TextUtils.isEmpty(type)) {
            return 1;
        }

        int key = type.hashCode();
        if (AdConfigService.getInstance().adMaxFillMap.indexOfKey(key) > -1) {
            return AdConfigService.getInstance().adMaxFillMap.get(key);
        }
        return 1;
    }

    /**
     * 过滤能填充的广告
     */
    private ArrayList<AdsData> filterCacheableAds(String requestType,
            ArrayList<AdsData> filterAllData,
            ArrayList<AdBase> onLoadingAds,
            ArrayList<AdBase> onCachedAds,
            List<AdBase> failedCaches) {

        // A config qualifies only when canCacheAd passes, it is not fbidding, the control manager
        // allows init and load, its condition fits the request type, and impressions remain. It
        // must also not already be loading, ready or failed. The result keeps the order of
        // filterAllData.
        ArrayList<AdsData> canCacheAds = new ArrayList<>(2);
        int size = filterAllData.size();
        for (int i = 0; i < size; i++) {
            AdsData ad = filterAllData.get(i);
            // fbidding 广告不在此处填充
            if (!canCacheAd(ad) || isFbiddingAd(ad)) {
                continue;
            }

            //后台是否打开ad及开启一个ad的请求
            boolean hasCtrlInit = AdCtrlManager.getInstance().checkInit(ad.type, ad.name);
            boolean hasCtrlLoad = AdCtrlManager.getInstance().checkLoad(ad.type, ad.name, ad.adId);
            // 当前广告的最大展示次数
            int maxImp = ad.current_impressions.max_impressions;
            // 当前广告已经有了多少展示
            int hadImp = ad.current_impressions.had_impressions;

            // hasThis matches by reference or by equal type, name and adId, so another adId of the
            // same network passes these three checks.
            if (hasCtrlInit && hasCtrlLoad
                    && ConditionUtils.appByAdType(ad.condition, requestType)
                    && maxImp > hadImp
                    && !hasThis(onLoadingAds, ad)
                    && !hasThis(onCachedAds, ad)
                    && !hasThis(failedCaches, ad)) {

                // 排除与正在加载的广告同名的广告
                int nloading = onLoadingAds.size();
                // The name check is broader than hasThis: while any ad of a network is loading,
                // every other adId of that network is held back.
                boolean isCacheable = true;
                for (int n = 0; n < nloading; n++) {
                    AdBase loading = onLoadingAds.get(n);
                    if (ad.name.equals(loading.name)) {
                        isCacheable = false;
                        break;
                    }
                }

                if (isCacheable) {
                    canCacheAds.add(ad);
                }
            }
        }
        return canCacheAds;
    }

    private boolean isFbiddingAd(AdBase adBase) {
        return "fbidding".equals(adBase.name);
    }

    /**
     * Runs for every candidate, so each getAbleAds call made while Vungle or Tapjoy is not ready
     * repeats the SDK init and the AdManager.getAd request.
     */
    private boolean canCacheAd(AdsData ad) {
        // Vungle、Tapjoy 未初始化时，先初始化并请求广告，本次不填充

        if ("vungle".equals(ad.name) && !Vungle.isInitialized()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_getCanCacheAds: Vungle is not Initialized!!!");
            }
            VungleSDK.initAd();
            AdManager.getInstance().getAd(ad);
            return false;
        }

        if ("tapjoy".equals(ad.name) && !Tapjoy.isConnected()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_getCanCacheAds: Tapjoy is not Initialized!!!");
            }
            TapjoySDK.initAd();
            AdManager.getInstance().getAd(ad);
            return false;
        }

        return true;
    }


    /**
     * @param type           当前page的广告类型
     * @param allDatas       广告配置
     * @param onLoadingAds   输出：正在加载的广告
     * @param onReadyAds     输出：已准备好的广告
     * @param failedAds      加载失败的广告，超时的会被移除
     */
    public void chooseAds(String type, List<AdsData> allDatas,
            List<AdBase> onLoadingAds,
            List<AdBase> onReadyAds,
            List<AdBase> failedAds) {

        // These early returns leave the output lists untouched, so a caller that reuses lists
        // still sees their old contents; getAbleAds passes fresh loading and ready lists.
        if (allDatas == null || allDatas.isEmpty()) {
            return;
        }

        // 如果都不存在任何广告，直接返回
        if (SparseArrayUtils.isEmpty(AdManager.getInstance().allAdApters.get(type.hashCode()))) {
            return;
        }

        // failedAds is not cleared here; it builds up across calls and is pruned only by the
        // 60-second pass at the end.
        onLoadingAds.clear();
        onReadyAds.clear();


        // 筛选状态分类
        int size = allDatas.size();
        for (int i = 0; i < size; i++) {
            AdsData filterData = allDatas.get(i);

            // A config without a created adapter lands in none of the three lists.
            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(filterData);
            if (adapter == null) {
                continue;
            }

            // For these networks the adapter is used without the isSameOne match, so the config is
            // judged by this adapter's state even when the adapter holds different ad data.
            boolean noSceneScores = false;
            if ("unityads".equals(filterData.name)
                    || ("video".equals(filterData.type)
                    && "ironsrc".equals(filterData.name))
                    || "vungle".equals(filterData.name)) {
                noSceneScores = true;
            }

            // unityads、ironsrc视频、vungle 直接判断，其余广告需与adapter中的广告数据一致
            if (noSceneScores || filterData.isSameOne(adapter.getAdData())) {
                // An fbidding adapter never counts as ready here; it reaches the lists only
                // through the bid check below or the loading branch.
                boolean hasId = !"fbidding".equals(adapter.getName()) &&
                        AdCtrlManager.getInstance().isReady(filterData, adapter, type);
                boolean hasImp = filterData.current_impressions.max_impressions > filterData.current_impressions.had_impressions;

                boolean hasData = adapter.getAdData() != null;

                // fb竞价有结果但还没有ad时，视为正在加载
                if ("fbidding".equals(adapter.getName()) && !hasThis(onLoadingAds, filterData)) {
                    BidResponseAdBean bidResponseAdBean = ((BiddingAdapter) adapter).getMaxBidResponseAdBean();
                    if (bidResponseAdBean != null) {
                        if (bidResponseAdBean.ad == null) {
                            onLoadingAds.add(filterData);
                            continue;
                        }
                    }
                }

                // A loading adapter that is not ready goes to failedAds, stamped with the current
                // time, when isLoadingTimeOut with a 30 * 1000 ms limit returns true; otherwise it
                // counts as loading.
                if (adapter.loading && !hasId) {
                    // fb竞价不做加载超时判断
                    if (!"fbidding".equals(adapter.getName()) && adapter.isLoadingTimeOut(filterData.adId, 30 * 1000)) {
                        if (DLog.isDebug()) {
                            DLog.d("NGAds_AdCacheManager_isLoadingTimeOut: " + filterData.type + "_" + filterData.name + "_" + filterData.adId);
                        }
                        if (!hasThis(failedAds, filterData)) {
                            filterData.lastLoadFailedTime = System.currentTimeMillis();
                            failedAds.add(filterData);
                        }
                    } else {
                        if (!hasThis(onLoadingAds, filterData)) {
                            onLoadingAds.add(filterData);
                        }
                    }
                } else if (hasData && hasId && hasImp) {
                    if (!hasThis(onReadyAds, filterData)) {
                        onReadyAds.add(filterData);
                    }
                }
            }
        }

        // 检测load失败的状态是否需要重置
        List timeOutFailedAds = null;
        // Entries are collected first and removed after the loop, so the index walk over failedAds
        // is not disturbed. Example: a failure stamped at time T is dropped at any call after T +
        // 60 s, with its time reset to 0, and it becomes eligible again in filterCacheableAds. An
        // entry whose time is already 0 is dropped at once.
        for (int j = 0; j < failedAds.size(); j++) {
            AdBase adBase = failedAds.get(j);
            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);

            // 如果lastLoadFailedTime 超过60s，那么 重置失败状态adBase.lastLoadFailedTime, 并保留到timeOutFailedAds，表示删除
            if ((System.currentTimeMillis() - adBase.lastLoadFailedTime) > 60 * 1000) {
                if (timeOutFailedAds == null) {
                    timeOutFailedAds = new ArrayList();
                }
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCacheManager_isFailedTimeOut: " + adBase.type + "_" + adBase.name + "_" + adBase.adId
                            + "_lastLoadFailedTime: " + adBase.lastLoadFailedTime);
                }

                adBase.lastLoadFailedTime = 0;
                timeOutFailedAds.add(adBase);
            }
        }

        if (timeOutFailedAds != null) {
            failedAds.removeAll(timeOutFailedAds);
        }

    }


    /**
     * 只获取缓存最高fill的广告配置，用于一次只填充一个的情况
     *
     * @param type      广告类型
     * @param failedAds 加载失败的广告，为null时新建
     */
    public List<AdsData> getAbleAds(String type, List<AdBase> failedAds) {
        // Returns null, not an empty list, whenever nothing should be loaded, so callers must
        // check for null.
        if (TextUtils.isEmpty(type)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_ableAds_allAdDatas adType is empty!!!");
            }
            return null;
        }

        // 1.1 从所有的配置广告中取得当前type的广告
        String adType = type;
        int key = adType.hashCode();
        // 是否有当前type的广告
        if (AdConfigService.getInstance().allAdDatas == null || !SparseArrayUtils.containsKey(AdConfigService.getInstance().allAdDatas, key)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_ableAds_allAdDatas is null or has not " + adType);
            }
            return null;
        }
        ArrayList<AdsData> filterAllAdDatas = AdConfigService.getInstance().allAdDatas.get(key);
        // 是否有广告配置
        if (filterAllAdDatas == null || filterAllAdDatas.isEmpty()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_ableAds_" + adType + " ads are null!");
            }
            return null;
        }

        // 1.2 准备可保存每步过滤后的广告数组
        ArrayList<AdBase> onLoadingAds = new ArrayList<>(4);
        ArrayList<AdBase> onSuccessAds = new ArrayList<>(4);
        // Without a caller list, failures are remembered only for this call, so the 60-second
        // block does not carry over.
        if (failedAds == null) {
            failedAds = new ArrayList<>(4);
        }

        // 1.3 筛选广告数组，过滤无效配置，过滤失败次数超过的，过滤已经显示完的，分类出已加载，正在加载的广告
        chooseAds(type, filterAllAdDatas, onLoadingAds, onSuccessAds, failedAds);

        // fbidding entries are removed from both lists, so bidding ads do not take up fill slots
        // in onCacheSize.
        List duplicate = null;
        // 移除正在加载和已经加载的fbidding广告
        for (AdBase adBase : onLoadingAds) {
            if (isFbiddingAd(adBase)) {
                if (duplicate == null) {
                    duplicate = new ArrayList(1);
                }
                duplicate.add(adBase);
            }
        }
        if (duplicate != null) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_getAbleAds_remove all fbid ads from onLoadingAds");
            }
            onLoadingAds.removeAll(duplicate);
        }

        duplicate = null;
        for (AdBase adBase : onSuccessAds) {
            if (isFbiddingAd(adBase)) {
                if (duplicate == null) {
                    duplicate = new ArrayList(1);
                }
                duplicate.add(adBase);
            }
        }
        if (duplicate != null) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_getAbleAds_remove all fbid ads from successAds");
            }
            onSuccessAds.removeAll(duplicate);
        }

        // 2.1 根据页面类型得到需要缓存的个数
        int maxFillCount = getMaxFillCount(type);
        // 2.2 当前配置的所有广告的大小
        int allSize = filterAllAdDatas.size();
        // 2.3 当前已经缓存广告的个数，包含准备好的，和正在加载的
        int onCacheSize = onLoadingAds.size() + onSuccessAds.size();
        // 2.4 当前准受失败的广告
        int failSizse = failedAds.size();
        // 2.5 当前需要填充的个数，负数表示不需要填充必须有大小得到
        int needCacheNm = maxFillCount - onCacheSize;
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdCacheManager_ableAds_Max_Filled：" + maxFillCount
                    + "_needCacheNum: " + needCacheNm
                    + "_type: " + adType + "_allSize: " + allSize
                    + "_cacheSize: " + onCacheSize
                    + "_successSize: " + onSuccessAds.size()
                    + "_failSize: " + failSizse);
        }

        // 不需要填充
        if (needCacheNm < 0) {
            // With a fill count of 2 and one loading plus one ready ad, needCacheNm is 0. With a
            // fill count of 1 and two ready ads it is -1, clamped here to 0, which selects the
            // replacement path below.
            needCacheNm = 0;
        }


        // 3. 需要这次可以真实缓存的广告列表
        ArrayList<AdsData> ableCacheAds = filterCacheableAds(type, filterAllAdDatas, onLoadingAds, onSuccessAds, failedAds);

        // 3.1 可缓存的个数，如果是零，放弃本次填充
        int ableCacheSize = ableCacheAds.size();
        // Candidates exclude anything already loading, ready or failed, because onSuccessAds and
        // failedAds were passed to filterCacheableAds.
        if (ableCacheSize < 1) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdCacheManager_getAbleAds_adType: " + adType + "_canCacheSize: " + ableCacheSize);
            }
            return null;
        }

        // 如果能填充的广告个数大于 1，需要去重
        if (ableCacheSize > 1) {
            /// 3.2 求出ableCacheAds中有相同类型的数据，得到是duplicate，同时把没必要缓存去掉。
            ArrayList duplicates = new ArrayList(3);
            // For each pair with equal names the later one is marked, so the first config of each
            // network survives: A(admob), B(fb), C(admob) leaves A and B.
            for (int i = 0; i < ableCacheSize; i++) {
                AdsData ad0 = ableCacheAds.get(i);
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCacheManager_getAbleAds_canCacheAds_sort -> " + ad0.name + "_" + ad0.type + "_" + ad0.adId
                            + "_current_priority: " + ad0.current_priority + "; hashcode: " + ad0.hashCode());
                }
                for (int j = i + 1; j < ableCacheSize; j++) {
                    AdsData ad1 = ableCacheAds.get(j);
                    if (ad0.name.equals(ad1.name)) {
                        duplicates.add(ad1);
                    }
                }
            }

            /// 3.3 过滤重复数据
            ableCacheAds.removeAll(duplicates);
        }


        // 3.4 到此为止，ableCacheAds已经不包含重复的广告
        // 不需要填充时，只有分数高于已加载成功广告的才返回一个
        if (needCacheNm == 0) {

            // 求已成功加载的最高分，其中包含项目中的分组优先级设置
            double maxSuccessScore = 0;
            // Only ready ads set the bar. Loading ads are ignored, and with no ready ads the bar
            // stays 0, so any candidate with a positive score passes. Example: a ready ad at
            // priority 2 with score 50 scores 20050, and a candidate at priority 3 with score 0
            // scores 30000 and is kept.
            for (AdBase adBase : onSuccessAds) {
                double score = ((AdsData) adBase).current_priority * 10000 + ((AdsData) adBase).score;
                if (score > maxSuccessScore) {
                    maxSuccessScore = score;
                }
            }

            // 移除分数不高于最高分的可填充广告，有剩余则返回一个，否则返回null
            duplicate = new ArrayList(3);
            for (AdsData adBase : ableCacheAds) {
                double score = adBase.current_priority * 10000 + adBase.score;
                if (maxSuccessScore >= score) {
                    duplicate.add(adBase);
                }
            }

            ableCacheAds.removeAll(duplicate);
            if (ableCacheAds.size() > 0) {
                // subList is a view over ableCacheAds, and its single element is the first
                // survivor in configuration order, not necessarily the highest scorer.
                List ret = ableCacheAds.subList(0, 1);
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCacheManager_getAbleAds_hasLarger score than the succsee maxscore: "
                            + maxSuccessScore + "_" + ((AdsData) ret.get(0)).name + "_" + ((AdsData) ret.get(0)).adId
                            + "_" + ((AdsData) ret.get(0)).type);
                }
                return ret;
            } else {
                if (DLog.isDebug()) {
                    DLog.d("NGAds_AdCacheManager_getAbleAds_has not larger score than the succsee maxscore: " + maxSuccessScore);
                }
                return null;
            }

        } else if (needCacheNm > 0 && ableCacheAds.size() > needCacheNm) { // 如果能填充的广告个数大于需要填充的个数
            // This is also a subList view in configuration order; with needCacheNm 2 and four
            // candidates, the first two are returned.
            return ableCacheAds.subList(0, needCacheNm);    // 取前needCacheNm
        } else if (needCacheNm > 0 && ableCacheAds.size() <= needCacheNm) {
            // All candidates are returned when they do not exceed the open slots.
            return ableCacheAds;
        } else {
            // Error
            return null;
        }
    }


    /**
     * Matches by reference first, then by equal type, name and adId; a null list or ad gives
     * false. chooseAds and filterCacheableAds use it to keep each config once per list.
     */
    public boolean hasThis(List<AdBase> list, AdBase adBase) {
        if (list == null || adBase == null) {
            return false;
        }

        int size = list.size();
        for (int j = 0; j < size; j++) {
            if (j >= size) {
                return false;
            }

            AdBase adBase0 = list.get(j);
            if (adBase0 == adBase) {
                return true;
            } else if (adBase0 != null
                    && adBase.type.equals(adBase0.type)
                    && adBase.name.equals(adBase0.name)
                    && adBase.adId.equals(adBase0.adId)) {
                return true;
            }
        }

        return false;
    }

}
