/*
 * Describes one HTTP call for HttpClient: url, method, headers and an optional body, where a null
 * body means nothing is written.
 */
package com.common.utils.http;

import java.util.HashMap;
import java.util.Map;

public class Request {
    public final String url;

    public final String method;

    public final Map<String, String> headers;

    public final byte[] body;

    public Request(String url) {
        // The one-argument form is a GET with an empty, mutable header map and no body.
        this(url, "GET", new HashMap<String, String>(), null);
    }

    public Request(String url, String method, Map<String, String> headers, byte[] body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }
}
