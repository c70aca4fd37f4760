/*
 * Builds requests for HttpClient. GET adds URL-encoded parameters to the query, and POST sends a
 * UTF-8 string body with headers supplied by the caller.
 */
package com.common.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    public static void get(String url, Callback callback) {
        HttpClient.get(new Request(url), callback);
    }

    /** GET with the query parameters added to the URL */
    public static void get(String url, Map<String, String> params, Callback callback) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            // Starts with '?' unless the url already has a query, then '&' before each later pair:
            // "a?x=1" with y="2 3" becomes "a?x=1&y=2+3".
            char sep = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                sb.append(sep).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
                sep = '&';
            }
        }
        get(sb.toString(), callback);
    }

    public static void post(String url, Map<String, String> headers, String body, Callback callback) {
        byte[] data;
        try {
            // A null body is sent as zero bytes, so the request still carries an empty body.
            data = body == null ? new byte[0] : body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // headers must not be null, since HttpClient.call iterates over it.
        HttpClient.execute(new Request(url, "POST", headers, data), callback);
    }

    private static String encode(String value) {
        try {
            // A null value is encoded as an empty string, so the pair becomes "key=".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
