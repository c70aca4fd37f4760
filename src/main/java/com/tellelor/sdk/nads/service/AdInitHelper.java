/*
 * Lazily created singleton that decides whether an ad network may be initialized, based on
 * AdConfigService's list of blocked entries.
 */
package com.tellelor.sdk.nads.service;

import java.util.ArrayList;

public class AdInitHelper {

    private AdInitHelper() {
    }

    private static class SingletonHolder {
        private static final AdInitHelper instance = new AdInitHelper();
    }

    public static AdInitHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 广告初始化控制 (close_init)，可初始化true,不可初始化false
     */
    public boolean checkInit(String adType, String adName) {
        ArrayList<String> initValueList = AdConfigService.getInstance().adInitValueList;
        // A null list allows everything. For name "applovin" and type "video", an entry of either
        // "applovin" or "applovin_video" blocks init.
        return initValueList == null || !(initValueList.contains(adName) || initValueList.contains(adName + "_" + adType));
    }
}
