/*
 * Decides whether a loaded ad is still usable. It combines the adapter's own readiness with the
 * whole seconds elapsed since adLoadedTime, measured against the shared AdConfigService.ad_timeout
 * limit.
 */
package com.tellelor.sdk.nads.service;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.ad.AdAdapter;

public class AdTimeOutHelper {

    private AdTimeOutHelper() {
    }

    private static class SingletonHolder {
        private static final AdTimeOutHelper instance = new AdTimeOutHelper();
    }

    public static AdTimeOutHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 广告是否有效，当渠道返回true 并且当前时间 - adLoadedTime < ad_timeout 才表示广告有效
     */
    public boolean isAdEffective(AdBase adData, AdAdapter adAdapter, String tag) {
        boolean isReady = false;
        if (adAdapter == null || adData == null) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdTimeOutHelper_isAdEffective " + tag + " Ad is invalid because object is null");
            }
            return isReady;
        }

        /*
         * ad loaded时间
         */
        long intervals = 0;
        // A zero load time leaves intervals at 0. The division truncates, so 299.9 s counts as
        // 299.
        if (adData.adLoadedTime != 0) {
            intervals = (System.currentTimeMillis() - adData.adLoadedTime) / 1000;
        }
        /*
         * ironsrc, chartboost定制
         */
        if ("ironsrc".equals(adData.name)) {
            intervals = 0;
        }
        if ("chartboost".equals(adData.name)) {
            intervals = 0;
        }
        /*
         * unityAds定制
         */
        if ("unityads".equals(adData.name)) {
            intervals = 0;
        }

        int ad_timeout = AdConfigService.ad_timeout;
        isReady = adAdapter.isReady(adData.adId);
        // Adapters named fineadboost skip the timeout test. For the others, intervals 400 with
        // ad_timeout 300 returns false even if the adapter reports ready, and intervals equal to
        // ad_timeout is also rejected.
        if ("fineadboost".equals(adAdapter.getName())) {
            isReady = isReady;
        } else if (intervals < ad_timeout) {
            isReady = isReady;
        } else {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdTimeOutHelper", "isAdEffective", adAdapter.getName() + "_" + adData.adId, tag, null, " is invalid because" + " ad is timeout!" + " intervals = " + intervals + " and ad_timeout = " + ad_timeout);
            }
            return false;
        }
        if (!"fineadboost".equals(adAdapter.getName()) && DLog.isDebug()) {
            DLog.d("NGAds_AdTimeOutHelper", "isAdEffective", adAdapter.getName() + "_" + adData.adId, tag, null, " intervals = " + intervals + " and ad_timeout = " + ad_timeout + " isReady: " + isReady);
        }
        return isReady;
    }

    public boolean isAdLoadedTimeOut(String adName, long adLoadedTime) {

        int adTimeOutConfig = AdConfigService.ad_timeout;
        // A non-positive load time counts as not timed out. Otherwise the ad times out only when
        // the elapsed whole seconds exceed the limit, for example 301 against 300.
        if (adLoadedTime <= 0) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdTimeOutHelper_[isAdLoadedTimeOut]: " + adName + "_adLoadedTime<= 0" + "_return: " + false);
            }
            return false;
        }
        long timeOut = (System.currentTimeMillis() - adLoadedTime) / 1000;
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdTimeOutHelper_[isAdLoadedTimeOut]: " + adName + "_adTimeOutConfig: " + adTimeOutConfig + "_intervals: " + timeOut + "_return:" + (timeOut > adTimeOutConfig));
        }
        return (timeOut > adTimeOutConfig);
    }
}
