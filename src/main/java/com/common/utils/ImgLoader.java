/*
 * Caches remote images as files and shows them in ImageViews. loadImg first decodes any cached
 * file and downloads through HttpClient only on a miss. The download callback runs on the main
 * looper, writes the bytes to the cache file, then decodes that file into the view. cacheImg does
 * the same download with no view. Because the name comes from the last path segment alone, two
 * urls ending in the same segment share one file.
 */
package com.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.common.utils.http.Callback;
import com.common.utils.http.HttpClient;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.tellelor.sdk.plugin.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Downloads images into Constant.publicResourceDir, named by the MD5 of the url's last path segment. */
public class ImgLoader {
    private static final ImgLoader INSTANCE = new ImgLoader();

    public static ImgLoader getInstance() {
        return INSTANCE;
    }

    private File getFile(String url) {
        // A url with no path segment hashes the text "null", so all such urls map to one file.
        return new File(Constant.publicResourceDir + EncryptUtils.encryptMD5(String.valueOf(Uri.parse(url).getLastPathSegment())));
    }

    public boolean exists(String url) {
        return url != null && getFile(url).exists();
    }

    public Bitmap getCache(String url) {
        // decodeFile returns null for a file that isn't a decodable image, so a caller can get
        // null even when the file exists.
        return exists(url) ? BitmapFactory.decodeFile(getFile(url).getAbsolutePath()) : null;
    }

    public void cacheImg(String url) {
        load(url, null);
    }

    public void loadImg(String url, ImageView view) {
        Bitmap bitmap = getCache(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (url != null) {
            load(url, view);
        }
    }

    private void load(final String url, final ImageView view) {
        HttpClient.get(new Request(url), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                DLog.e("image download error " + url, e);
            }

            @Override
            public void onResponse(Response response) {
                File file = getFile(url);
                // The cache folder may not exist before the first download; mkdirs does nothing
                // when it already does.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.responseContent);
                } catch (IOException e) {
                    DLog.e(e);
                    // On a write failure the view is left unchanged.
                    return;
                }
                if (view != null) {
                    // This callback runs on the main looper, so the view can be touched here; the
                    // bitmap is re-read from the file just written.
                    view.setImageBitmap(getCache(url));
                }
            }
        });
    }
}
