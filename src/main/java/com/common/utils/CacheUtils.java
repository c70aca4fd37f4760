/*
 * Provides one process-wide store for strings, booleans, ints and longs, kept in the
 * "tellelor_cache" shared preferences. Serializable objects go to SDiskCache files instead. The
 * store is rebuilt whenever it is requested with a different application context. Writes use
 * apply(), so they are visible in memory at once and reach disk in the background.
 */
package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/** The SDK's key-value store: plain values in preferences, Serializable values on disk. Absent int/long keys read -1. */
public class CacheUtils {
    private static CacheUtils instance;

    private final Context context;

    private final SharedPreferences prefs;

    private final SDiskCache disk;

    private CacheUtils(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("tellelor_cache", Context.MODE_PRIVATE);
        disk = SDiskCache.get(context);
    }

    public static synchronized CacheUtils get(Context context) {
        // The application context is preferred so the singleton doesn't hold an Activity; a
        // context whose application context is null is used as given.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        // Contexts are compared by identity: the same application context reuses the instance, a
        // different one replaces it.
        if (instance == null || instance.context != app) {
            instance = new CacheUtils(app);
        }
        return instance;
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key) {
        // Because -1 is the absent value, a stored -1 can't be told apart from a missing key.
        return prefs.getLong(key, -1);
    }

    public Object getSerializable(String key) {
        return disk.getAsObject(key);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putSerializable(String key, Serializable value) {
        disk.put(key, value);
    }

    public void remove(String key) {
        // A key is cleared from both preferences and disk, so callers need not know which backend
        // held it.
        prefs.edit().remove(key).apply();
        disk.remove(key);
    }
}
