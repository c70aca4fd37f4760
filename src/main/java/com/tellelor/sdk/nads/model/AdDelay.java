/*
 * Turns string settings into ad timing decisions: getDelayTime maps a delay type to a fixed or
 * random delay from delaytimeMap, and hasBefore picks a before or after position by weight from
 * posweightMap. Both fall back to the "default" key when the requested key is absent. Both return
 * a neutral result (0 or true) for a missing map or value or a non-numeric part. hasBefore first
 * uses up a shared countdown on the AdConfigService singleton before it looks at weights.
 */
package com.tellelor.sdk.nads.model;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.LocalUtils;
import com.tellelor.sdk.nads.service.AdConfigService;

import java.util.HashMap;
import java.util.Random;

public class AdDelay {

    /**
     * Values are either a single number or a "min-max" range, as parsed by getDelayTime.
     */
    public HashMap<String, String> delaytimeMap;
    public HashMap<String, String> delaytypeMap;
    /**
     * Values are "before|after" integer weights, as parsed by hasBefore.
     */
    public HashMap<String, String> posweightMap;

    /**
     * 传入延迟类型，获取延迟时间(random)
     *
     * @param delaytype 延迟类型，未配置时使用 "default"
     * @return 随机延迟时间长度
     */
    public int getDelayTime(String delaytype) {
        if (delaytimeMap == null || delaytimeMap.isEmpty()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdDelay_getDelayTime_delaytimeMap is empty!!! DelayTime = 0");
            }
            return 0;
        }

        // A missing key falls back to "default"; if that is absent too, the null value is caught
        // by the empty check below.
        String delayTime = delaytimeMap.containsKey(delaytype) ?
                delaytimeMap.get(delaytype) : delaytimeMap.get("default");
        if (TextUtils.isEmpty(delayTime)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdDelay_getDelayTime_delayTime String is empty!!! DelayTime = 0");
            }
            return 0;
        }
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdDelay_getDelayTime_delayTime: " + delayTime);
        }

        // A leading minus such as "-500" splits into an empty first part, which fails parsing in
        // the range branch and yields 0; three or more parts also yield 0.
        String[] times = delayTime.split("-");
        // 如果是区间时间比如：1000-3000，然后给出随机时间
        if (times.length == 2) {
            try {
                int min = Integer.parseInt(times[0]);
                int max = Integer.parseInt(times[1]);
                // For "1000-3000", limit is 2001, so the result is 1000 plus the random value
                // modulo 2001.
                int limit = max - min + 1;
                int delay = LocalUtils.getRandomNumber(max) % limit;
                return delay + min;
            } catch (NumberFormatException e) {
                DLog.e(e);
                return 0;
            }
        }

        // 如果是固定时间
        if (times.length == 1) {
            try {
                int delay = Integer.valueOf(times[0]);
                return delay;
            } catch (NumberFormatException e) {
                DLog.e(e);
                return 0;
            }
        }

        return 0;
    }

    /**
     * 按权重判断是否在之前展示，配置缺失或错误时默认为 true
     *
     * @param orderType 位置类型，未配置时使用 "default"
     * @return 是否在之前展示
     */
    public boolean hasBefore(String orderType) {
        // While the shared startpos countdown is positive, each call decrements it and returns the
        // configured isBefore without looking at the weights.
        if(AdConfigService.getInstance().startpos > 0) {
            AdConfigService.getInstance().startpos--;
            return AdConfigService.getInstance().isBefore;
        }
        if (posweightMap == null || posweightMap.isEmpty()) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdDelay_hasBefore_posweightMap is empty!!! default before out");
            }
            return true;
        }

        String weight = posweightMap.containsKey(orderType) ?
                posweightMap.get(orderType) : posweightMap.get("default");
        if (TextUtils.isEmpty(weight)) {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdDelay_hasBefore_weight String is empty!!! default before out");
            }
            return true;
        }
        if (DLog.isDebug()) {
            DLog.d("NGAds_AdDelay_hasBefore_weight: " + weight);
        }

        // The pipe is escaped because split takes a regular expression.
        String[] weightStrs = weight.split("\\|");
        if (weightStrs.length == 2) {
            try {
                int beforeWeight = Integer.parseInt(weightStrs[0]);
                int afterWeight = Integer.parseInt(weightStrs[1]);
                Random r = new Random();
                // For "3|1", nextInt(4) yields 0 to 3, and three of those four values are below 3,
                // so about 75% of calls return true.
                return r.nextInt(beforeWeight + afterWeight) < beforeWeight;
            } catch (NumberFormatException e) {
                DLog.e(e);
                return true;
            }
        }

        if (DLog.isDebug()) {
            DLog.d("NGAds_AdDelay_weight config is error!!! default before out" + weight);
        }
        return true;
    }

}
