/*
 * Retries uploads of log records cached in the SLS database. setupTimer starts a Timer whose task
 * holds the manager only weakly. On each run, if the manager is still reachable and the network is
 * connected, the task reads the cached records. It posts those whose endpoint matches this
 * client's, and deletes each one from the database when its upload succeeds. Finalization cancels
 * the timer.
 */
package com.tellelor.sdk.data.statistics;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;
import com.common.utils.DLog;
import com.common.utils.NetworkUtils;
import com.tellelor.sdk.plugin.AppStart;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LogCacheManager {

    /**
     * Read on the timer thread during resends; volatile makes a write from another thread visible
     * there.
     */
    volatile LOGClient client;
    private Timer timer;

    public LogCacheManager(LOGClient client) {
        this.client = client;
    }

    private void resendCachedLogs() {
        List<LogEntity> entities = SLSDatabaseManager.getInstance().queryRecordFromDB();
        for (final LogEntity entity : entities) {
            if (entity == null) {
                continue;
            }
            String endPoint = client.GetEndPoint();
            // Records cached for a different endpoint are left in the database untouched.
            if (!endPoint.equals(entity.getEndPoint())) {
                continue;
            }
            try {
                PostCachedLogRequest request = new PostCachedLogRequest(entity.getProject(), entity.getStore(), entity.getJsonString());
                client.asyncPostCachedLog(request, new CompletedCallback<PostCachedLogRequest, PostCachedLogResult>() {
                    @Override
                    public void onSuccess(PostCachedLogRequest request, PostCachedLogResult result) {
                        // Only a successful post removes the record; a failed one stays cached and
                        // is tried again on a later tick.
                        SLSDatabaseManager.getInstance().deleteRecordFromDB(entity);
                    }

                    @Override
                    public void onFailure(PostCachedLogRequest request, LogException exception) {
                        SLSLog.logError("send cached log failed");
                    }
                });
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
            // Cancelling ends the Timer's background thread, which would otherwise keep running
            // after this manager is collected.
            stopTimer();
            DLog.d("LogCacheManager finalize");
        } catch (Throwable thrown) {
            // This finalize declares no checked exceptions, so a Throwable from super.finalize is
            // rethrown unchanged instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public void setupTimer() {
        try {
            timer = new Timer();
            CacheTimerTask task = new CacheTimerTask(this);
            // The first run comes after 30 s, then every 30 s measured from the start of the
            // previous run (fixed-delay).
            timer.schedule(task, 30 * 1000, 30 * 1000);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            try {
                timer.cancel();
                // Clearing the field makes a second stopTimer call a no-op.
                timer = null;
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static class CacheTimerTask extends TimerTask {

        /**
         * A weak reference keeps the Timer thread from holding the manager strongly, so the
         * manager can still be garbage collected and finalized.
         */
        private WeakReference<LogCacheManager> managerRef;

        public CacheTimerTask(LogCacheManager cacheManager) {
            managerRef = new WeakReference<>(cacheManager);
        }

        @Override
        public void run() {
            try {
                // Once the manager is collected, each run returns at once, but the task stays
                // scheduled until its Timer is cancelled.
                if (managerRef == null || managerRef.get() == null) {
                    return;
                }
                // Offline ticks are skipped entirely, so no cached record is attempted without a
                // connection.
                if (NetworkUtils.isConnected(AppStart.mApp)) {
                    managerRef.get().resendCachedLogs();
                }
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }
}
