/*
 * Buffers ad show and click events as log records and uploads them as one batch once the network
 * is available and either 30 records are waiting or at least sendIntervalSeconds have passed since
 * the last upload. The singleton's constructor restores the pending list and the last upload time
 * from CacheManager. After each call it either rewrites the cached list or, after a send, clears
 * it. send() builds a record; onResume() and the foreground observer call addLog(null) to flush
 * without adding one. Every path goes through synchronized addLog, which guards the shared list
 * and timestamp.
 */
package com.tellelor.sdk.data.statistics.adeffect;

import com.aliyun.sls.android.sdk.model.Log;
import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.tellelor.sdk.data.statistics.LogApiClient;
import com.tellelor.sdk.data.statistics.LogHub;
import com.tellelor.sdk.data.statistics.LogStore;
import com.tellelor.sdk.data.utils.CacheManager;
import com.tellelor.sdk.data.utils.ForeBackgroundManager;
import com.tellelor.sdk.data.utils.constants.RequestParams;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;

import java.util.ArrayList;
import java.util.Date;

/**
 * 统计:广告展示,点击
 */

public class AdEffectLog {

    private final String logsCacheKey = "AdEffect_Logs";
    private final String lastTimeCacheKey = "AdEffect_LastTime";
    /**
     * Seconds since the epoch; without a cached value it is seeded from Constant.firstStartTime
     * divided by 1000, matching the currentTimeMillis()/1000 values compared against it.
     */
    private long lastSendTime;
    /**
     * Only the first onResume triggers a flush; later returns to the foreground are handled by the
     * observer registered in the constructor.
     */
    private boolean firstResumePending = true;

    private int sendIntervalSeconds = 60;
    private ArrayList<com.aliyun.sls.android.sdk.model.Log> logs;

    private AdEffectLog() {
        try {
            // The cast checks only for ArrayList, so a cached object of another type throws
            // ClassCastException and the catch starts an empty list; capacity 30 matches the batch
            // threshold.
            ArrayList<com.aliyun.sls.android.sdk.model.Log> logs = (ArrayList<Log>) CacheManager.getCache(logsCacheKey);
            if (logs == null) {
                this.logs = new ArrayList<>(30);
            } else {
                this.logs = logs;
            }
        } catch (Exception e) {
            this.logs = new ArrayList<>(30);
        }

        Object lastTime = CacheManager.getCache(lastTimeCacheKey);
        if (lastTime == null) {
            lastSendTime = Constant.firstStartTime / 1000;
        } else {
            try {
                // Unboxing succeeds only for a cached Long; any other type throws and falls back
                // to the first-start time.
                lastSendTime = (long) lastTime;
            } catch (Exception e) {
                lastSendTime = Constant.firstStartTime / 1000;
            }
        }

        ForeBackgroundManager.getInstance().registerForegroundObserver(new ForeBackgroundManager.ToForegroundObserver() {
            @Override
            public void backToForeground() {
                addLog(null);
            }
        });
    }

    /**
     * A null argument adds nothing and only re-evaluates whether the buffered records should be
     * sent.
     */
    private synchronized void addLog(com.aliyun.sls.android.sdk.model.Log log) {
        try {

            if (log != null) {
                logs.add(log);
            }

            boolean shouldSendLogs = shouldSendLogs();
            boolean isNetOk = DeviceUtils.isNetworkAvailable(AppStart.mApp);
            boolean logsNotEmpty = !logs.isEmpty();

            if (DLog.isDebug()) {
                DLog.d("Statistics AdEffectLog_[sendLogs] shouldSend: " + shouldSendLogs + " netOK: " + isNetOk + " logsNotNull: " + logsNotEmpty);
            }

            // When the network is down or the threshold is not met, the records stay in memory and
            // are persisted so a restart can restore them.
            if (isNetOk && logsNotEmpty && shouldSendLogs) {
                LogApiClient.getInstance().sendToAli(LogStore.AD_EFFECT, logs);
                lastSendTime = System.currentTimeMillis() / 1000;
                CacheManager.saveAsync(lastTimeCacheKey, System.currentTimeMillis() / 1000);
                logs.clear();
                CacheManager.clearCache(logsCacheKey);
            } else if (logsNotEmpty) {   //本地缓存
                saveLogs();
            }

        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Sends when the size or the time rule holds. Example: lastSendTime 1000 and now 1059 gives 59
     * < 60, so 29 records return false, while 30 records return true.
     */
    private boolean shouldSendLogs() {

        if (logs != null && logs.size() >= 30) {
            if (DLog.isDebug()) {
                DLog.d("Statistics AdEffectLog_[shouldSendLogs] size is ok!");
            }
        } else if (System.currentTimeMillis() / 1000 - lastSendTime >= sendIntervalSeconds) {
            if (DLog.isDebug()) {
                DLog.d("Statistics AdEffectLog_[shouldSendLogs] time is ok! lastSendTime: " + lastSendTime);
            }
        } else {
            return false;
        }

        return true;
    }

    private void saveLogs() {
        try {
            CacheManager.saveAsync(logsCacheKey, logs);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * The holder class creates the instance on first access; JVM class initialization makes that
     * creation run once.
     */
    public static AdEffectLog getInstance() {
        return AdEffectLog.SingletonHolder.instance;
    }

    public void onResume() {
        if (firstResumePending) {
            firstResumePending = false;
            if (DLog.isDebug()) {
                DLog.d("Statistics AdEffectLog__[backToForeground]");
            }
            addLog(null);
        }
    }

    /**
     *
     * @param adtype interstitial, video
     * @param etype show, click
     */
    public void send(String adtype, String etype, String page, String pkgName) {
        // Any other ad type or event type is dropped silently.
        if (("interstitial".equals(adtype) || "video".equals(adtype))
                && ("show".equals(etype) || "click".equals(etype))) {
            com.aliyun.sls.android.sdk.model.Log log = new Log();
            log.PutContent("_platform", pkgName);
            log.PutContent("_page", page);
            log.PutContent("_token", LogStore.AD_EFFECT);
            log.PutContent("_adtype", adtype);
            log.PutContent("_etype", etype);
            log.PutContent("_etype", etype);
            log.PutContent("_event_time", String.valueOf(System.currentTimeMillis() / 1000));
            log.PutContent("_event_date", LogHub.format.format(new Date()));
            // Adds shared request fields to the record before it is buffered.
            RequestParams.setAdEffectParams(log);
            addLog(log);
        }
    }

    private static class SingletonHolder {
        private static final AdEffectLog instance = new AdEffectLog();
    }
}
