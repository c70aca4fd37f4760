/*
 * Fills analytics Log records with app, device and SIM/network fields, read from three static
 * snapshot objects built from the application context. initParams builds all three up front. The
 * three set methods and updateParams build any missing snapshot lazily, so they also work before
 * initParams. Identifying fields are added only when GDPR.disagreePolicy returns false. The set
 * methods are synchronized on the class and catch any exception with a log line, so a failure part
 * way leaves the record partly filled.
 */
package com.tellelor.sdk.data.utils.constants;

import com.aliyun.sls.android.sdk.model.Log;
import com.common.utils.DLog;
import com.tellelor.sdk.data.analysis.PlatformManager;
import com.tellelor.sdk.data.modle.ApkInfo;
import com.tellelor.sdk.data.modle.DeviceInfo;
import com.tellelor.sdk.data.modle.SIMNetInfo;
import com.tellelor.sdk.data.utils.GDPR;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;
import com.zenratra.ads.Utils;

public class RequestParams {

    /**
     * Shared snapshots, null until initParams or the first method that creates them, then reused
     * by every later call.
     */
    private static DeviceInfo deviceInfo;
    private static ApkInfo apkInfo;
    private static SIMNetInfo simNetInfo;

    /**
     * Needs AppStart.mApp to be set, because the Play ad id lookup and all three constructors take
     * it as the context.
     */
    public static void initParams ( ) {
        Utils.getPlayAdId ( AppStart.mApp );
        deviceInfo = new DeviceInfo( AppStart.mApp );
        apkInfo = new ApkInfo ( AppStart.mApp );
        simNetInfo = new SIMNetInfo ( AppStart.mApp );
    }

    /**
     * Adds a smaller field set for ad effect events and returns the same log for chaining; unlike
     * the other setters it does no null check, so initParams must have run first or the first
     * field read throws.
     */
    public static Log setAdEffectParams ( Log log ) {
        log.PutContent ( "_reg", deviceInfo.reg );
        log.PutContent ( "_app_name", apkInfo.app_name );
        log.PutContent ( "_appv", apkInfo.appv );
        log.PutContent ( "_appkey", apkInfo.appkey );
        log.PutContent ( "_sdkv", apkInfo.sdkv );
        return log;
    }

    public static synchronized void setAppInfo ( final Log log ) {
        Log mLog = log == null ? new Log() : log;
        try {
            if ( apkInfo == null ) {
                apkInfo = new ApkInfo ( AppStart.mApp );
            }
            mLog.PutContent ( "_app_name", apkInfo.app_name );
            mLog.PutContent ( "_app_pkg", apkInfo.app_pkg );
            mLog.PutContent ( "_appkey", apkInfo.appkey );
            mLog.PutContent ( "_appv", apkInfo.appv );
            mLog.PutContent ( "_sdkv", apkInfo.sdkv );
            mLog.PutContent ( "_ver", apkInfo.ver );
            // updateRemote runs after the fixed app fields are written and before pid and pubid
            // are read, so those two carry its refreshed values.
            apkInfo.updateRemote ( );
            mLog.PutContent ( "_pid", apkInfo.pid );
            mLog.PutContent ( "_pubid", apkInfo.pubid );
            // The user id is sent only while the user has not refused the policy.
            if ( !GDPR.disagreePolicy ( ) ) {
                mLog.PutContent ( "_uid", apkInfo.uid );
            }
        } catch ( Exception e ) {
            DLog.e ( "Statistics RequestParams getAppInfo error", e );
        }
    }

    public static synchronized void setDeviceInfo ( final Log log ) {
        Log mLog = log == null ? new Log() : log;
        try {
            if ( deviceInfo == null ) {
                deviceInfo = new DeviceInfo( AppStart.mApp );
            }
            // Refreshed before reading, so each record gets current values rather than those
            // captured at construction.
            deviceInfo.update ( );
            // The gid is withheld when the policy is refused; the remaining device fields are
            // always written.
            if ( !GDPR.disagreePolicy ( ) ) {
                mLog.PutContent ( "_gid", deviceInfo.gid );
            }
            mLog.PutContent ( "_reg", deviceInfo.reg );
            mLog.PutContent ( "_lang", deviceInfo.lang );
            mLog.PutContent ( "_osv", deviceInfo.osv );
            mLog.PutContent ( "_tzone", deviceInfo.tzone );
            mLog.PutContent ( "_model", deviceInfo.model );
            mLog.PutContent ( "_tid", deviceInfo.tid );
            mLog.PutContent ( "_user_agent", deviceInfo.user_agent );
            mLog.PutContent ( "_resolution", deviceInfo.resolution );
            mLog.PutContent ( "_adjust_id", PlatformManager.getAdjustAdId ( ) );
            mLog.PutContent ( "_zenratra_id", Constant.fineadboost_id );

        } catch ( Exception e ) {
            DLog.e ( "Statistics RequestParams getDeviceInfo error", e );
        }
    }

    public static synchronized void setSIMNetInfo ( final Log log ) {
        Log mLog = log == null ? new Log() : log;
        try {
            if ( simNetInfo == null ) {
                simNetInfo = new SIMNetInfo ( AppStart.mApp );
            }
            simNetInfo.update ( );
            mLog.PutContent ( "_net_type", simNetInfo.net_type );
            // Operator, the two codes and the three IP addresses are withheld when the policy is
            // refused, while the network type is always sent.
            if ( !GDPR.disagreePolicy ( ) ) {
                mLog.PutContent ( "_operator", simNetInfo.operator );
                mLog.PutContent ( "_pcode", simNetInfo.pcode );
                mLog.PutContent ( "_mcode", simNetInfo.mcode );
                mLog.PutContent ( "_cell_ip", simNetInfo.cell_ip );
                mLog.PutContent ( "_dev_ip", simNetInfo.dev_ip );
                mLog.PutContent ( "_wifi_ip", simNetInfo.wifi_ip );
            }

        } catch ( Exception e ) {
            DLog.e ( "Statistics RequestParams getNetInfo error", e );
        }
    }

    /**
     * Refreshes all three snapshots without writing any log, creating those that are missing;
     * unlike the set methods it is not synchronized and does not catch exceptions.
     */
    public static void updateParams ( ) {
        if ( simNetInfo == null ) {
            simNetInfo = new SIMNetInfo ( AppStart.mApp );
        }
        simNetInfo.update ( );

        if ( apkInfo == null ) {
            apkInfo = new ApkInfo ( AppStart.mApp );
        }
        apkInfo.updateRemote ( );

        if ( deviceInfo == null ) {
            deviceInfo = new DeviceInfo( AppStart.mApp );
        }
        deviceInfo.update ( );

    }
}
