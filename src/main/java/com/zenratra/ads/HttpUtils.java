/*
 * Provides the SDK's two network helpers. send posts URL-encoded form data and returns the
 * response body as a string. downLoad fetches one asset file on its own thread into the public
 * resource directory and reports through an AdLoadListener. A download first goes to a temporary
 * file that is then renamed onto the target path, after a canonical-path check keeps that target
 * inside the resource directory. changeInputeStream is the shared reader that buffers a whole
 * stream and decodes it with the given charset.
 */
package com.zenratra.ads;

import android.text.TextUtils;

import com.common.utils.DLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    /**
     * Reads to the end in 1 KB chunks, then decodes all bytes at once so a multi-byte character
     * split across chunks still decodes correctly. Returns an empty string, never null, for a null
     * stream or a read failure.
     */
    private static String changeInputeStream(InputStream inputStream, String encode) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        String result = "";
        if (inputStream != null) {
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    buffer.toString();
                    data.write(buffer, 0, len);
                }
                result = new String(data.toByteArray(), encode);
                data.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns at once; the network work, the Assets flag updates and the listener callback all
     * happen on a new thread. HTTP 200 marks the asset as existing and calls loadSuccess; any
     * other status or an exception marks it as an error and calls loadError with code 2003.
     */
    public static void downLoad(final Assets ass, final AdLoadListener adLoadListener) {
        final String path = ass.getFileUrl();
        final String file = Constants.publicResourceDir + ass.getFilePath();
        DLog.d("download path=" + path + ",file=" + file);
        new Thread() {
            public void run() {
                try {
                    // The body is written here first so that the final path only appears after the
                    // transfer has finished, through the rename below.
                    final String tempPath = Constants.publicResourceDir + "temp." + "mp4";
                    // Rejects a server-given file path that resolves outside the resource
                    // directory, for example one with ../ segments; the thrown IOException takes
                    // the normal route to loadError.
                    if (!isInsideDir(Constants.publicResourceDir, new File(file))) {
                        throw new IOException("invalid file path: " + ass.getFilePath());
                    }

                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 设置读取超时的时间
                    conn.setReadTimeout(5000);
                    // 设置连接服务器超时的时间
                    conn.setConnectTimeout(5000);
                    // 设置返回文本的字符集
                    conn.setRequestProperty("Charset", "UTF-8");
                    // 设置请求方式
                    conn.setRequestMethod("GET");
                    // 获取响应码，请求成功
                    if (conn.getResponseCode() == 200) {
                        // 获取服务器响应中的流
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        File tmpFiles = null;
                        if (is != null) {
                            // 先写入临时文件
                            tmpFiles = new File(tempPath);
                            // Clears anything left from an earlier download so the new body starts
                            // in an empty file.
                            tmpFiles.delete(); // ensure to delete
                            fos = new FileOutputStream(tmpFiles);
                            byte[] buffer = new byte[1024];
                            int len = 0;
                            try {
                                while ((len = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                }
                            } finally {
                                fos.close();
                                is.close();
                            }
                        }

                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        // 下载完成后移动到目标文件
                        File res = new File(file);
                        File parent = new File(res.getParent());
                        parent.mkdirs();
                        tmpFiles.renameTo(res);
                        DLog.d(Constants.TAG + "Video download success");
                        ass.setExists(true);
                        if (null != adLoadListener) {
                            adLoadListener.loadSuccess();
                        }
                    } else {
                        DLog.d(Constants.TAG + "Video download error");
                        ass.setError(true);
                        if (null != adLoadListener) {
                            adLoadListener.loadError(new AdError(2003, "download error code=" + conn.getResponseCode()));
                        }
                    }
                } catch (Exception ex) {
                    DLog.d(Constants.TAG + "Video download error");
                    ass.setError(true);
                    if (null != adLoadListener) {
                        adLoadListener.loadError(new AdError(2003, "download error=" + ex.getMessage()));
                    }
                    ex.printStackTrace();
                }
            };
        }.start();
    }

    /**
     * Canonical paths collapse .. segments and symbolic links. Appending the separator stops a
     * sibling such as /res2/x from matching base /res. An empty dir falls back to the working
     * directory.
     */
    private static boolean isInsideDir(String dir, File target) throws IOException {
        String base = new File(TextUtils.isEmpty(dir) ? "." : dir).getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Entries whose key or value is null or empty are left out. The connect timeout is 3 s. Only
     * HTTP 200 returns the decoded body; any other status or an exception returns an empty string,
     * which initConfig treats as failure.
     */
    public static String send(URL url, Map<String, String> params, String encode) {
        StringBuffer buffer = new StringBuffer();
        String result = "";
        try {
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        DLog.d("send " + entry.getKey());
                        // Only values are URL-encoded; keys are appended as they are.
                        buffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode)).append("&");
                    }
                }
            }

            // Drops the trailing ampersand left by the loop, so a=1&b=2& becomes a=1&b=2.
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            // Content-Length is taken from this array, so it matches exactly the bytes written
            // below.
            byte[] mydata = buffer.toString().getBytes();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(mydata.length));

            OutputStream outStream = conn.getOutputStream();
            outStream.write(mydata, 0, mydata.length);
            outStream.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStream = conn.getInputStream();
                result = changeInputeStream(inStream, encode);
                inStream.close();
            }
        } catch (Exception e) {
            DLog.e(Constants.TAG + "post error", e);
            e.printStackTrace();
        }

        return result;
    }

}
