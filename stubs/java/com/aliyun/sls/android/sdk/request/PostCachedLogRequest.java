package com.aliyun.sls.android.sdk.request;

/** Stand-in for the Aliyun Log Service (SLS) Android SDK, written for this project from its callers; not the vendor's code. A log group kept offline, as its JSON. */
public class PostCachedLogRequest {
    public String mProject;
    public String mLogStoreName;
    public String mJsonString;

    public PostCachedLogRequest(String project, String logStoreName, String jsonString) {
        mProject = project;
        mLogStoreName = logStoreName;
        mJsonString = jsonString;
    }
}
