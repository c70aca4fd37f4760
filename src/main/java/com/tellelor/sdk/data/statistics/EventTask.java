/*
 * Shares one scheduled pool of three threads for delayed and immediate tasks. Failures to queue a
 * task are logged instead of thrown.
 */
package com.tellelor.sdk.data.statistics;

import com.common.utils.DLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EventTask {

    private ScheduledExecutorService executor;

    private EventTask() {
        executor = Executors.newScheduledThreadPool(3);
    }

    public static EventTask getInstance() {
        return Singleton.instance;
    }

    /**
     * Returns null when the executor throws while scheduling, so callers must check the result
     * before using it.
     */
    public ScheduledFuture scheduleTask(Runnable runnable, long delayMillionSeconds) {
        ScheduledFuture future = null;
        try {
            future = executor.schedule(runnable, delayMillionSeconds, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            DLog.e(e);
        }
        return future;
    }

    /**
     * The Future is discarded, so an exception thrown by the runnable is kept inside it and never
     * reported.
     */
    public void submitTask(Runnable runnable){
        try {
            executor.submit(runnable);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    static class Singleton {
        static EventTask instance = new EventTask();
    }

}
