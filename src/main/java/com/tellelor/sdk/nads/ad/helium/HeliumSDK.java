/*
 * Starts the Helium SDK and maps ad ids to Helium placement names for the Helium adapters. initAd
 * sets the COPPA and GDPR flags from Constant, reads the Chartboost app id and signature, and
 * calls HeliumSdk.start. Only a successful didInitialize sets isHeliumInitialized, which both
 * Helium adapters check before every load.
 */
package com.tellelor.sdk.nads.ad.helium;

import android.text.TextUtils;

import com.chartboost.heliumsdk.HeliumSdk;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;

/**
 * 介绍 : Helium 初始化
 */
public class HeliumSDK {

    /**
     * Written from the SDK's init callback and read by the adapters. It is false until a start
     * succeeds and is never reset to false here.
     */
    public static boolean isHeliumInitialized = false;

    public static void initAd() {
        // True only after a successful init callback, so this returns early only once Helium is
        // running.
        if (isHeliumInitialized) {
            if (DLog.isDebug()) {
                DLog.d("HeliumSDK Helium SDK is Initializing or is Initialized return!");
            }
            return;
        }
        // COPPA is flagged only for ages 13 and under: 13 sets it, while 14 leaves the SDK
        // untouched. It is never set to false here.
        if (Constant.agreeChildren <= 13 ) {
            HeliumSdk.setSubjectToCoppa(true);
        }

        // GDPR applies only when both the policy consent and the GDPR confirmation flags are true;
        // any other combination sets it false.
        if (Constant.agreePolicy && Constant.confirm_gdpr){
            HeliumSdk.setSubjectToGDPR(true);
        }else {
            HeliumSdk.setSubjectToGDPR(false);
        }

        //调试时设置true，测试
        HeliumSdk.setDebugMode(DLog.isDebug());
        //HeliumSdk从Manifest获取到ChartboostAppId和ChartboostAppSignature参数
        String chartboostAppId = AppUtils.getMetaDataInApp(AppStart.mApp, "ChartboostAppId");
        String chartboostAppSignature = AppUtils.getMetaDataInApp(AppStart.mApp, "ChartboostAppSignature");
        // Without both values start is never called, so isHeliumInitialized stays false and every
        // Helium load reports an error.
        if (chartboostAppId == null || chartboostAppSignature == null){
            DLog.d("HeliumSDK chartboostAppId or chartboostAppSignature is null!");
            return;
        }
        try {
            DLog.d("HeliumSDK Helium SDK onStart init !");
            // 初始化Helium SDK，用应用程序上下文调用它，如 "ChartboostAppId"，还有 "ChartboostAppSignature"。
            HeliumSdk.start(AppStart.mApp, chartboostAppId, chartboostAppSignature, new HeliumSdk.HeliumSdkListener() {
                @Override
                public void didInitialize(Error error) {
                    // On failure the flag stays false, so a later initAd call goes past the guard
                    // and tries again.
                    if (error != null) {
                        DLog.d("HeliumSDK Helium SDK failed to initialize. error: " + error.getMessage());
                    } else {
                        isHeliumInitialized = true;
                        // Helium SDK 已经成功启动了！。
                        DLog.d("HeliumSDK Helium SDK initialized success!!");
                    }
                }
            }
            );
        }catch (Exception e){
            e.printStackTrace();
            DLog.e(e + " error: " + e.getMessage());
        }
    }

    public static String getPlacement(String adId){
        // A null or empty id maps to "", which the adapters treat as a missing placement.
        if (!TextUtils.isEmpty(adId)) {
            // Keeps everything after the first underscore: "a_b_c" gives "b_c", and "x_" gives "",
            // which the adapters also reject.
            try {
                // 没有 "_" 时返回完整的 adId
                return adId.substring(adId.indexOf("_") + 1);
            }catch (Exception e){
                DLog.e(e);
                return "";
            }
        }
        return "";
    }
}
