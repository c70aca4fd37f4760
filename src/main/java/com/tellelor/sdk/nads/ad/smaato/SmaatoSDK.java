/*
 * Starts the Smaato SDK once per process using the publisher id from the app manifest, and pulls
 * ad unit ids out of configured ad ids. Both adapters call init before loading and parseAdUnitId
 * on each request.
 */
package com.tellelor.sdk.nads.ad.smaato;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.plugin.AppStart;

public class SmaatoSDK {
    // The ad unit id is the part after the first "_" of the configured ad id
    protected static String parseAdUnitId(String adId){
        // Example: "12_34" gives "34" and "12_34_56" also gives "34". "abc_" splits to a single
        // element because split drops trailing empty strings, so it returns null.
        if (TextUtils.isEmpty(adId))return null;
        String[] ids = adId.split("_");
        if (ids.length >= 2) {
            return ids[1];
        }
        return null;
    }

    /**
     * Public and static; the adapters read it to skip init. It becomes true only after
     * SmaatoSdk.init returns.
     */
    public static boolean isInitSmatto=false;
    public static void init(){
        try{
            if (isInitSmatto){
                if (DLog.isDebug()) DLog.d("NGAds_SmattoSDK Has been initialized...");
                return;
            }
            String publisherId= AdManager.getInstance().getAppMetaData(AppStart.mApp,"com.smaato.sdk.android.PUBLISHER_ID");
            // A missing or empty publisher id leaves the flag false, so each later loadAd tries
            // init again.
            if (publisherId==null|| publisherId.equals("")) {
                if (DLog.isDebug()) DLog.d("NGAds_SmattoSDK publisherId is null...");return;
            }
            //GDPR consent
            SharedPreferences prefInternal = PreferenceManager.getDefaultSharedPreferences(AppStart.mApp);
            SharedPreferences.Editor editor = prefInternal.edit();
            String subjectToGDPR = "0";
            String consentString = "0";
            editor.putString("IABConsent_SubjectToGDPR", subjectToGDPR);
            editor.putString("IABConsent_ConsentString", consentString);
            editor.commit();
            // HTTPS-only mode is turned off in the SDK config.
            Config config = Config.builder().setHttpsOnly(false).build();
            SmaatoSdk.init(AppStart.mApp, config, publisherId);
            // Set after init, so a throwing init leaves it false and the next call retries.
            isInitSmatto=true;
        }catch (Exception e){
            DLog.e(e);
        }
    }
}
