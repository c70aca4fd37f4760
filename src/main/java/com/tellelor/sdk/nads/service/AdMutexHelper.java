/*
 * Decides whether an ad may show alongside ads already on screen. checkAdMutex reads showing types
 * from AdManager's onShowMap and picks the conflicting pair key. unMutex then allows the ad only
 * if a matching exemption in AdConfigService passes its ConditionUtils expression.
 */
package com.tellelor.sdk.nads.service;

import android.text.TextUtils;

import com.tellelor.sdk.ads.common.AdType;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.model.AdCondition;
import com.tellelor.sdk.utils.ConditionUtils;

public class AdMutexHelper {

    private AdMutexHelper() {
    }

    private static class SingletonHolder {
        private static final AdMutexHelper instance = new AdMutexHelper();
    }

    public static AdMutexHelper getInstance() {
        return SingletonHolder.instance;
    }

    public static final String BANNER_INTERSTITIAL = "banner:interstitial";
    public static final String BANNER_NATIVE = "banner:native";
    public static final String NATIVE_INTERSTITIAL = "native:interstitial";

    /**
     * 广告位互斥，可展示true,不可展示false
     */
    public boolean checkAdMutex(String adType, String adPosition) {
        boolean isAdMutex = true;
        String mutexkey = "";
        // Nothing showing means no conflict, so the ad is allowed.
        if (AdManager.getInstance().onShowMap == null) {
            return isAdMutex;
        }
        if (AdManager.getInstance().onShowMap.size() == 0) {
            return isAdMutex;
        }
        if ("banner".equals(adType)) {
            // A showing interstitial is checked before a showing native, so a banner gets a single
            // pair key.
            if (AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) > -1) {
                mutexkey = BANNER_INTERSTITIAL;
            } else if (AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_NATIVE_HASH) > -1) {
                mutexkey = BANNER_NATIVE;
            }
        }
        // A native ad conflicts only with a showing interstitial.
        if ("native".equals(adType) && AdManager.getInstance().onShowMap.indexOfKey(AdType.TYPE_INTERSTITIAL_HASH) > -1) {
            mutexkey = NATIVE_INTERSTITIAL;
        }
        // An empty key means no conflicting pair, so other ad types always pass.
        if (!TextUtils.isEmpty(mutexkey)) {
            isAdMutex = unMutex(mutexkey, adType, adPosition);
        }
        return isAdMutex;
    }

    //广告位不互斥
    public boolean unMutex(String mutexkey, String adType, String position) {
        // With no exemption rules configured, a conflicting pair stays blocked.
        if (AdConfigService.getInstance().adMutexConditionList == null || AdConfigService.getInstance().adMutexConditionList.size() == 0) {

            return false;
        }
        for (int i = 0, size = AdConfigService.getInstance().adMutexConditionList.size(); i < size; i++) {
            AdCondition adCondition = AdConfigService.getInstance().adMutexConditionList.get(i);
            String[] split = mutexkey.split(":");
            boolean eq1 = mutexkey.equals(adCondition.value);
            // Pair order is ignored: the key banner:native matches a rule value of either
            // banner:native or native:banner.
            boolean eq2 = (split[1] + ":" + split[0]).equals(adCondition.value);
            if (eq1 || eq2) {
                // The first matching rule whose expression passes allows the show.
                if (ConditionUtils.app(adCondition.expression, adType, position, null)) {
                    return true;
                }
            }
        }
        //广告位互斥
        return false;
    }
}
