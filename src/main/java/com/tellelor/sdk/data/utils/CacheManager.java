/*
 * Wraps one shared SDiskCache in static methods. init must run before the cache is used. Until
 * then, reads return null and clearCache does nothing. saveAsync has no such guard: its task uses
 * diskCache when it runs on EventTask.
 */
package com.tellelor.sdk.data.utils;

import android.content.Context;

import com.common.utils.SDiskCache;
import com.tellelor.sdk.data.statistics.EventTask;

import java.io.Serializable;

public class CacheManager {

    private static SDiskCache diskCache;

    public static void clearCache(String key) {
        if (diskCache == null) {
            return;
        }
        diskCache.remove(key);
    }

    public static Object getCache(String key) {
        if (diskCache == null) {
            return null;
        }
        return diskCache.getAsObject(key);
    }

    /**
     * Synchronized so that concurrent first calls create a single cache. The application context
     * is used so the cache does not keep an activity alive.
     */
    public static synchronized void init(Context context) {

        if (diskCache == null) {
            diskCache = SDiskCache.get(context.getApplicationContext());
        }
    }

    public static void saveAsync(final String key, final Serializable value) {

        EventTask.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                diskCache.put(key, value);
            }
        });
    }
}
