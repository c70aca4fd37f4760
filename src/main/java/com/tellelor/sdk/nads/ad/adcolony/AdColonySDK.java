/*
 * Configures the AdColony SDK from the app id and comma-separated zone ids held by
 * AdConfigService, with a GDPR consent string built from the plugin's policy flags. Video adapters
 * call initAd before they request ads, and the shared adColonyInited flag records whether setup
 * has run. An exception during setup is reported through the ad listener and clears the flag.
 */
package com.tellelor.sdk.nads.ad.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.common.utils.DLog;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.BaseAgent;

public class AdColonySDK {

    public static void initAd() {
        if (Constant.adColonyInited)
            return;

        // The flag is set before any checks, so later calls return at once, even after an early
        // return below; it goes back to false only when configure returns false or throws.
        Constant.adColonyInited = true;

        boolean gdpr = true;
        String consent = "0";
        if (com.tellelor.sdk.plugin.Constant.agreePolicy) {
            // Consent is "1" only when agreePolicy and confirm_gdpr are both true; otherwise it
            // stays "0", and GDPR is always marked as required.
            consent = com.tellelor.sdk.plugin.Constant.confirm_gdpr ? "1" : consent;
        }

        String adcolonyAppId = AdConfigService.getInstance().adcolonyAppId;
        String adcolonyZoneId = AdConfigService.getInstance().adcolonyZoneId;
        if (DLog.isDebug()) {
            DLog.d("AdColonySDK", "initAd", "adcolony", null, null, "adcolonyAppId = " + adcolonyAppId + ", adcolonyZoneId = " + adcolonyZoneId);
        }

        if (TextUtils.isEmpty(adcolonyAppId) || TextUtils.isEmpty(adcolonyZoneId)) {
            return;
        }

        // For example "z1,z2" becomes the zones z1 and z2, and all of them are registered in the
        // one configure call.
        String[] zoneIds = adcolonyZoneId.split(",");
        try {
            AdColonyAppOptions appOptions = new AdColonyAppOptions()
                    .setGDPRConsentString(consent).setGDPRRequired(gdpr);
            Constant.adColonyInited = AdColony.configure(BaseAgent.currentActivity, appOptions, adcolonyAppId, zoneIds);
        } catch (Exception e) {
            Constant.adColonyInited = false;
            AdManager.getInstance().adsListener.onAdError(new AdsData("adcolony", "app_id"), "adcolony sdk not found,if not use adcolony, please ignore!", e);
        }
    }
}
