/*
 * Lazily created singleton that decides whether a named ad may be shown for a type and position,
 * using AdConfigService's show-condition list.
 */
package com.tellelor.sdk.nads.service;

public class AdShowHelper {

    private AdShowHelper() {
    }

    private static class SingletonHolder {
        private static final AdShowHelper instance = new AdShowHelper();
    }

    public static AdShowHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 广告展示控制 (close_show)，可展示true,不可展示false
     */
    public boolean checkShow(String adType, String position, String adName) {
        AdConfigService service = AdConfigService.getInstance();
        // False exactly when the values AdConfigService derives for this type and position contain
        // the ad's name.
        return !service.getAdConditionVaules(service.adShowConditionList, adType, position).contains(adName);
    }
}
