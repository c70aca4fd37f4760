package com.aliyun.sls.android.sdk.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Aliyun Log Service (SLS) Android SDK, written for this project from its callers; not the vendor's code. One log: its fields. */
public class Log implements Serializable {
    final Map<String, String> content = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        if (key != null && !key.isEmpty()) {
            content.put(key, value == null ? "" : value);
        }
    }
}
