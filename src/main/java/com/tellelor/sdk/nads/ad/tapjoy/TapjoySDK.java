/*
 * Connects the Tapjoy SDK for the whole process, guarded by the static initializing flag, after
 * setting user consent and marking GDPR as applying. After a successful connect it walks every
 * configured ad list and asks the ad manager to cache Tapjoy ads for each ad type that has a
 * created Tapjoy adapter. The adapters call initAd when they find Tapjoy unconnected.
 */
package com.tellelor.sdk.nads.ad.tapjoy;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.plugin.Constant;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;

public class TapjoySDK {

    /**
     * Set while a connect is pending and left true after success, so later initAd calls return at
     * once. A missing app key, a connect failure or an exception clears it, which lets a later
     * call try again.
     */
    protected static boolean initializing=false;

    /**
     * For each ad type list, caches once at the first Tapjoy entry whose adapter has been created.
     * The inner break then moves on to the next type.
     */
    private static void cacheTapjoyAds(){
        if(AdConfigService.getInstance().allAdDatas!=null) {
            int showTypesNum = AdConfigService.getInstance().allAdDatas.size();
            if(showTypesNum > 0) {
                for (int i = 0; i < showTypesNum; i++) {
                    ArrayList<AdsData> adsDataArray = AdConfigService.getInstance().allAdDatas.valueAt(i);
                    if(adsDataArray!=null){
                        int adNum = adsDataArray.size();
                        if(adNum > 0) {
                            for (int j = 0; j < adNum; j++) {
                                AdsData adsData = adsDataArray.get(j);
                                if("tapjoy".equals(adsData.name)) {
                                    if (AdManager.getInstance().getCreatedAdAdapter(adsData) != null) {
                                        AdManager.getInstance().cache(adsData.type, "tapjoy");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static void initAd(){

        if(initializing) return;
        initializing = true;

        // The value is "1" only when the policy is agreed and GDPR is confirmed. For example,
        // agreed but not confirmed gives "0", and not agreed gives "0" as well.
        String tjIabConsentVal = "0";
        if(Constant.agreePolicy ){
            if(Constant.confirm_gdpr){
                tjIabConsentVal = "1";
            }else{
                tjIabConsentVal = "0";
            }
        }

        try {
            Tapjoy.setUserConsent(tjIabConsentVal);
            // Consent and GDPR are applied before the app key is checked, so they are set even
            // when no connect follows.
            Tapjoy.subjectToGDPR(true);

            if(TextUtils.isEmpty(AdConfigService.getInstance().tapjoyAppKey)){
                if (DLog.isDebug()) {
                    DLog.d("NGAds_TapjoySDK tapjoyAppKey is null!");
                }
                initializing = false;
                return;
            }

            // When Tapjoy is already connected nothing more happens and initializing stays true.
            if (!Tapjoy.isConnected()) {
                Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
                if (DLog.isDebug()) {
                    // SDK logging follows the debug setting.
                    connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
                } else {
                    connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
                }
                Tapjoy.connect(BaseAgent.currentActivity, AdConfigService.getInstance().tapjoyAppKey, connectFlags, new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        if (DLog.isDebug()) {
                            DLog.d("NGAds_TapjoySDK onConnectSuccess --");
                        }
                        cacheTapjoyAds();
                    }

                    @Override
                    public void onConnectFailure() {
                        if (DLog.isDebug()) {
                            DLog.d("NGAds_TapjoySDK onConnectFailure --");
                        }
                        initializing = false;
                    }
                });

                if (DLog.isDebug()) {
                    DLog.d("NGAds_TapjoySDK start init");
                }
            }
        } catch (Exception e) {
            DLog.e(e);
            initializing = false;
        }

    }
}
