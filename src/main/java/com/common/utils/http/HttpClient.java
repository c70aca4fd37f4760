/*
 * Sends HTTP requests with HttpURLConnection. execute hands each request to a thread pool, and
 * call does the blocking exchange, reading the whole body into memory. The result is posted to the
 * main looper as onResponse, or an IOException as onFailure, so exactly one of the two runs for a
 * request that ends either way.
 */
package com.common.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.common.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests off the main thread and answers on the main looper; a status outside 2xx is a failure. */
public class HttpClient {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so parallel downloads don't
     * wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Callbacks are posted through this handler so they run on the main thread and may touch
     * views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(Request request, Callback callback) {
        execute(request, callback);
    }

    public static void execute(final Request request, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response response = call(request);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(request, e);
                        }
                    });
                }
            }
        });
    }

    static Response call(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // Allows 15 s to connect and 30 s between reads; a timeout surfaces as an IOException
            // and so as onFailure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                // Output is enabled only for a request with a body, and it has to be set before
                // the output stream is opened.
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body);
                }
            }
            int code = conn.getResponseCode();
            // A status outside 2xx, e.g. 404 or 500, is thrown as an IOException carrying the code
            // and url, so the callback gets onFailure and no body.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + request.url);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                FileUtils.copy(in, bytes);
            }
            return new Response(bytes.toByteArray());
        } finally {
            // Runs whether reading succeeds or throws, so the connection is released either way.
            conn.disconnect();
        }
    }
}
