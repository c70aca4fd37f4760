package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the Aliyun Log Service (SLS) Android SDK, written for this project from its callers; not the vendor's code. The logs of one post, with their topic and source. */
public class LogGroup {
    private final String topic;
    private final String source;
    private final JSONArray logs = new JSONArray();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.put(new JSONObject(log.content));
    }

    public String LogGroupToJsonString() {
        try {
            return new JSONObject().put("__topic__", topic).put("__source__", source).put("__logs__", logs).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
