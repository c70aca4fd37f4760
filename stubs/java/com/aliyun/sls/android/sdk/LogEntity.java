package com.aliyun.sls.android.sdk;

/** Stand-in for the Aliyun Log Service (SLS) Android SDK, written for this project from its callers; not the vendor's code. A log group kept offline for a later post. */
public class LogEntity {
    private String project;
    private String store;
    private String endPoint;
    private String jsonString;
    private Long timestamp;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
