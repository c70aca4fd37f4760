/*
 * Starts the InMobi SDK once per process, using the account id from the ad config and a GDPR
 * consent object. The static init flag blocks a second start and is cleared again when a start
 * fails, so a later initAd call can retry. getErrorMsg turns a request status into text for error
 * reports.
 */
package com.tellelor.sdk.nads.ad.inmobi;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.AppStart;

import org.json.JSONObject;

public class InMoBiAdSdk {

    public static boolean init = false;

    public static void initAd() {
        if (init) {
            return;
        }
        // A null or empty id ends initAd with init still false, so a later call, made once the
        // config holds an id, tries again.
        String accountId = AdConfigService.getInstance().inmboiAppCountId;
        if (DLog.isDebug()) {
            DLog.d("InMoBiAdSdk", "initAd", "inmobi", null, null, "accountId = " + accountId);
        }
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        // Consent is reported as available only when the user has agreed to the policy and also
        // confirmed GDPR; otherwise it is false.
        boolean gdpr = false;
        if (com.tellelor.sdk.plugin.Constant.agreePolicy) {
            gdpr = com.tellelor.sdk.plugin.Constant.confirm_gdpr;
        }
        try {
            JSONObject consent = new JSONObject();
            consent.put("gdpr_consent_available", gdpr);
            consent.put("gdpr", "1");
            // Set before InMobiSdk.init so that calls arriving while the asynchronous start runs
            // return at once; the listener and the catch block reset it on failure.
            init = true;
            InMobiSdk.init(AppStart.mApp, accountId, consent, new SdkInitializationListener() {
                @Override
                public void onInitializationComplete(Error error) {
                    if (error != null) {
                        init = false;
                        DLog.e("InMoBiAdSdk init error: " + error.getMessage());
                    } else if (DLog.isDebug()) {
                        DLog.d("InMoBiAdSdk init done");
                    }
                }
            });
        } catch (Exception e) {
            init = false;
            DLog.e("InMoBiAdSdk initAd error", e);
        }
    }

    public static String getErrorMsg(InMobiAdRequestStatus status) {
        // A null status becomes "" so callers can concatenate the result without a check.
        return status == null ? "" : status.getMessage();
    }
}
