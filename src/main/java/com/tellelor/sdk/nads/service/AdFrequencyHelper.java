/*
 * Keeps show counters per ad type or per type_position key, and turns them into the frequency and
 * time gap decisions used by AdCtrlManager.check. The counters and the last show times live in
 * AdConfigService maps. frequencyList decides which keys get per-position counting, and
 * resetShowFrequency clears the matching counter.
 */
package com.tellelor.sdk.nads.service;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.plugin.Constant;

import java.util.ArrayList;
import java.util.List;

public class AdFrequencyHelper {

    private AdFrequencyHelper() {
    }

    private static class SingletonHolder {
        private static final AdFrequencyHelper instance = new AdFrequencyHelper();
    }

    public static AdFrequencyHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holds type_position keys; the per-position counter is used only for keys listed here.
     */
    public List<String> frequencyList = new ArrayList<String>(3);

    /**
     * 广告展示频率检测
     */
    public boolean checkFrequency(String frequency, String adType, String adPosition, boolean isShow) {
        if (TextUtils.isEmpty(frequency)) {
            return false;
        }
        //example:"frequency":"start:1,len:1"
        int start = 0;
        int len = 0;

        try {
            String[] adFrequency = frequency.split(",");
            // Any other shape leaves start and len at 0, which returns false below. A bad number
            // is logged, and whatever was parsed before it is kept.
            if (adFrequency.length == 2) {
                start = Integer.parseInt(adFrequency[0].replace("start:", ""));
                len = Integer.parseInt(adFrequency[1].replace("len:", ""));
            }
        } catch (NumberFormatException e) {
            DLog.e(e);
        }
        if (start <= 0 && len <= 0) {
            return false;
        }

        int count = 0;
        Integer currentCount = 0;

        currentCount = AdConfigService.getInstance().showStartMap.get(adType.hashCode());
        if (currentCount == null) {
            currentCount = 0;
        }

        count = currentCount + 1;
        // When isShow is false, the start counter is set to start itself, so isStart holds and the
        // call returns false.
        if (!isShow) {
            count = start;
        }
        AdConfigService.getInstance().showStartMap.put(adType.hashCode(), count);
        boolean isStart = count == start;
        boolean isAfterStart = count > start;

        //频次为次数
        String key = adType;
        if (frequencyList.contains(adType + "_" + adPosition)) {
            key = adType + "_" + adPosition;
        }
        currentCount = AdConfigService.getInstance().showFrequencyMap.get(key.hashCode());
        if (currentCount == null) {
            currentCount = 0;
        }
        count = currentCount + 1;
        AdConfigService.getInstance().showFrequencyMap.put(key.hashCode(), count);
        boolean isFrequency = count == len;

        //start和len的满足条件不同，一个是=的时候展示，一个是>和=的时候展示
        if (isStart || (isAfterStart && isFrequency)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 广告展示间隔检测，距上次展示未超过间隔时返回true
     */
    public boolean checkGap(int gap, String adType) {
        boolean isGap = false;
        long lastShowTime = 0;
        if (AdConfigService.getInstance().adLastShowTimeMap.containsKey(adType)) {
            lastShowTime = AdConfigService.getInstance().adLastShowTimeMap.get(adType);
        }
        if (lastShowTime == 0) {
            lastShowTime = Constant.appStartTime;
        }
        long sinceLastShow = System.currentTimeMillis() - lastShowTime;
        // gap is in seconds: gap 30 with the last show 10 s ago gives true. With no recorded show,
        // the app start time is used instead, and a clock behind that time gives false.
        isGap = sinceLastShow > 0 && sinceLastShow < gap * 1000;
        return isGap;
    }

    /**
     * 重置广告展示计数器
     */
    public void resetShowFrequency(String adType, String position) {
        // Only one copy of the key is removed, and the per-position counter that checkFrequency
        // used for this pair is cleared.
        if (frequencyList.contains(adType + "_" + position)) {
            frequencyList.remove(adType + "_" + position);
            AdConfigService.getInstance().showFrequencyMap.put((adType + "_" + position).hashCode(), 0);
        } else {
            AdConfigService.getInstance().showFrequencyMap.put(adType.hashCode(), 0);
        }
    }
}
