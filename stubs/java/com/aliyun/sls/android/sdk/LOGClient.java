package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Aliyun Log Service (SLS) Android SDK, written for this project from its callers; not the vendor's code.
 * It is the log service here: the logs of each posted log group are kept in STORES by log store, where a test can
 * read them. A post fails (onFailure) while the device has no network or when the group is not a log group's JSON.
 * Callbacks come on the main looper.
 */
public class LOGClient {
    /** what the service holds: log store → its logs, each the JSON object of its fields */
    public static final Map<String, List<JSONObject>> STORES = new ConcurrentHashMap<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String endPoint;

    public LOGClient(Context context, String endPoint, CredentialProvider credentialProvider, ClientConfiguration conf) {
        this.context = context;
        this.endPoint = endPoint;
    }

    public String GetEndPoint() {
        return endPoint;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        post(request.mLogStoreName, request.mLogGroup.LogGroupToJsonString(), request, new PostLogResult(), callback);
    }

    public void asyncPostCachedLog(PostCachedLogRequest request,
                                   CompletedCallback<PostCachedLogRequest, PostCachedLogResult> callback) {
        post(request.mLogStoreName, request.mJsonString, request, new PostCachedLogResult(), callback);
    }

    private <Q, R> void post(String store, String json, final Q request, final R result, final CompletedCallback<Q, R> callback) {
        LogException error = null;
        NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (net == null || !net.isConnected()) {
            error = new LogException("network unreachable: " + endPoint);
        } else {
            try {
                JSONArray logs = new JSONObject(json).getJSONArray("__logs__");
                List<JSONObject> kept = new ArrayList<>();
                for (int i = 0; i < logs.length(); i++) {
                    kept.add(logs.getJSONObject(i));
                }
                STORES.computeIfAbsent(store, k -> new CopyOnWriteArrayList<>()).addAll(kept);
            } catch (Exception e) {
                error = new LogException("not a log group: " + e.getMessage());
            }
        }
        final LogException failure = error;
        MAIN.post(() -> {
            if (failure == null) {
                callback.onSuccess(request, result);
            } else {
                callback.onFailure(request, failure);
            }
        });
    }
}
