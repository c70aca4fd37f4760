/*
 * Helpers for the app's cache folder, folder creation, stream copying and zip extraction.
 * unzipFiles reads the entries in order, checks with isInside that each resolved path stays under
 * the target folder, creates any missing parent folders, and streams the entry's bytes out through
 * copy.
 */
package com.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /** the app's external cache folder, or its internal one when there is no external storage */
    public static String getDiskCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // Returns true when the folder already exists, since mkdirs alone returns false in that
        // case.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, and only the n bytes it filled are written,
        // not the whole buffer.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }

    /** true when the file lies inside the folder, once both paths are resolved */
    public static boolean isInside(String dir, File target) throws IOException {
        // Adding the separator stops a sibling such as /data/cache2 from matching /data/cache, and
        // it means the folder itself does not count as inside.
        return target.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator);
    }

    public static void unzipFiles(File zipFile, String dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(dir, entry.getName());
                // A name such as ../x that resolves outside dir stops the whole extraction with an
                // IOException, and files already written are left in place.
                if (!isInside(dir, target)) {
                    throw new IOException("zip entry outside " + dir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // The zip stream reports its end at the end of the current entry, so copy
                    // writes only this entry's bytes and must not close the stream.
                    copy(zip, out);
                }
            }
        }
    }
}
