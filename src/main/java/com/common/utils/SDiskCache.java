/*
 * Keeps one instance per cache folder and replaces it when the context's cache directory differs.
 * Each file is named by the MD5 of its key, so any key string becomes a legal file name. put,
 * getAsObject and remove are synchronized on the instance, so calls on one instance don't overlap
 * on a file. Failures are logged and read as a missing value rather than thrown.
 */
package com.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Serializable values kept in files, one file a key, in the app's cache folder. */
public class SDiskCache {
    private static SDiskCache instance;

    private final File dir;

    private SDiskCache(File dir) {
        this.dir = dir;
        // The folder is created up front so put can open its file without checking the parent.
        dir.mkdirs();
    }

    public static synchronized SDiskCache get(Context context) {
        File dir = new File(context.getCacheDir(), "SDiskCache");
        // Paths are compared with equals rather than identity, since each call builds a new File.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new SDiskCache(dir);
        }
        return instance;
    }

    private File file(String key) {
        return new File(dir, EncryptUtils.encryptMD5(key));
    }

    public synchronized void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public synchronized Object getAsObject(String key) {
        File f = file(key);
        // A missing file is the normal miss and returns null without logging.
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            DLog.e(e);
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}
