/*
 * Decides whether an ad may load by checking the blocklist held by AdConfigService; the lazily
 * created singleton keeps no state, so each call reads the current list.
 */
package com.tellelor.sdk.nads.service;

import java.util.ArrayList;

public class AdLoadHelper {

    private AdLoadHelper() {
    }

    private static class SingletonHolder {
        private static final AdLoadHelper instance = new AdLoadHelper();
    }

    public static AdLoadHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 广告载入控制，可载入true,不可载入false
     */
    public boolean checkLoad(String adType, String adName, String position) {
        boolean isLoad = true;
        if (AdConfigService.getInstance().adLoadValueList != null && !AdConfigService.getInstance().adLoadValueList.isEmpty()) {
            ArrayList<String> loadValueList = AdConfigService.getInstance().adLoadValueList;
            // Blocks on a name_position entry, a bare name or a bare position; adType is not
            // consulted.
            if (loadValueList.contains(adName + "_" + position) || loadValueList.contains(adName) || loadValueList.contains(position)) {
                isLoad = false;
            }
        }
        return isLoad;
    }
}
