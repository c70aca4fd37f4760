/*
 * Sends analytics log groups to an Aliyun Log Service project through a LOGClient that is built
 * only after temporary credentials arrive, storing groups in the SDK's local SLS database whenever
 * there is no client, the credentials are near expiry, or a post fails. The singleton's
 * constructor calls init, which requests STS credentials over HTTP. The response builds the
 * client, hands it to a LogCacheManager, and schedules the next credential fetch for the parsed
 * expiry time. sendToAli wraps logs in a LogGroup and passes it to sendLogGroup, which checks the
 * client and canSend before posting asynchronously. The client, expiryDate and initializing fields
 * are shared between callers and the HTTP callbacks.
 */
package com.tellelor.sdk.data.statistics;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import biz.Token;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.common.utils.http.Callback;
import com.common.utils.http.HttpUtils;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import com.tellelor.sdk.data.utils.MD5;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class LogApiClient {

    TimeZone utcZone;

    /**
     * Parses credential expiry strings of the form yyyy-MM-dd'T'HH:mm:ss'Z' as UTC, because the
     * constructor sets utcZone on it.
     */
    SimpleDateFormat dateFormat;

    private LOGClient client = null;
    private String logTopic = "sampletopic";
    private String logSource = "android";
    private String logProject = "sample-loghub";
    private LogCacheManager cacheManager;
    private String endPoint = "ap-southeast-1.log.aliyuncs.com";
    private boolean verboseLogging = false;
    /**
     * Prevents overlapping credential requests: it is set before a fetch and cleared in each
     * callback and on the empty-app-key path, so a later send can start a new attempt.
     */
    private boolean initializing = false;
    /**
     * Stays null until the first usable credential response, and canSend returns false while it is
     * null.
     */
    private Date expiryDate = null;

    /**
     * Returns before any client exists, because the client is assigned later in the HTTP callback,
     * so callers must not expect client to be set after init.
     */
    private void init() {
        if (initializing) {
            return;
        }
        if (client == null) {
            initializing = true;
            fetchCredentials();
            if (DLog.isDebug()) {
                DLog.d("Statistics LogApiClient inited in [ Release modle ]");
            }
        }
    }

    private void sendLogGroup(LogGroup logGroup, final String logStoreName) {
        // When the client is missing, starts init and stores the group locally instead of dropping
        // it.
        if (client == null || TextUtils.isEmpty(logTopic) || TextUtils.isEmpty(logSource)) {
            init();
            if (DLog.isDebug()) {
                DLog.d("Statistics LogApiClient not init");
            }
            cacheLogGroup(logGroup, logStoreName);
            return;
        }
        // Holds groups back while the credentials have 10 seconds or less left, so they are not
        // posted with a token about to lapse.
        if (!LogApiClient.getInstance().canSend()) {
            if (DLog.isDebug()) {
                DLog.d("Statistics client is null, wait client init");
            }
            cacheLogGroup(logGroup, logStoreName);
            return;
        }
        if (verboseLogging && DLog.isDebug()) {
            DLog.d("Statistics LogApiClient sendToAli jsonContent => " + logGroup.LogGroupToJsonString() + "\n" + "logStoreName=" + logStoreName);
        }
        // Posts to the project read at construction and to the store named by the caller.
        PostLogRequest request = new PostLogRequest(logProject, logStoreName, logGroup);
        try {
            client.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    if (DLog.isDebug()) {
                        DLog.d("Statistics LogApiClient sendToAli onSuccess => " + logStoreName);
                    }
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    if (DLog.isDebug()) {
                        DLog.d("Statistics LogApiClient sendToAli onFailure => " + logStoreName);
                    }
                    try {
                        LogEntity entity = new LogEntity();
                        entity.setProject(request.mProject);
                        entity.setStore(request.mLogStoreName);
                        entity.setEndPoint(endPoint);
                        entity.setJsonString(request.mLogGroup.LogGroupToJsonString());
                        entity.setTimestamp(new Long(new java.util.Date().getTime()));
                        SLSDatabaseManager.getInstance().insertRecordIntoDB(entity);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            });
        } catch (Exception e) {
            // Synchronous errors from asyncPostLog also end in the local cache.
            DLog.e("Statistics LogApiClient send Exception: " + e.getLocalizedMessage() + "\n" + e.getMessage());
            cacheLogGroup(logGroup, logStoreName);
        }
    }

    private void fetchCredentials() {
        final String appkey = getAppKey();
        if (TextUtils.isEmpty(appkey)) {
            if (DLog.isDebug()) {
                DLog.d("Statistics LogApiClient appkey is null!");
            }
            initializing = false;
            return;
        }
        // The signature is MD5 of nonce, timestamp in seconds and app key joined by "&". For
        // example, nonce "n", ts "100" and key "k" hash the string "n&100&k". The three values go
        // out as headers with an empty body.
        String x_auth_nonce = UUID.randomUUID().toString();
        String x_auth_ts = String.valueOf(System.currentTimeMillis() / 1000);

        String x_auth_sn_origin = x_auth_nonce + "&" + x_auth_ts + "&" + appkey;
        String x_auth_sn = MD5.md5(x_auth_sn_origin);

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("x-auth-nonce", x_auth_nonce);
        headerParams.put("x-auth-ts", x_auth_ts);
        headerParams.put("x-auth-sn", x_auth_sn);

        HttpUtils.post("https://cert.statsdk.example/getcert?appkey=" + appkey, headerParams, "", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Clearing initializing and client lets the next sendLogGroup call retry init.
                initializing = false;
                client = null;
                DLog.e(e);
            }

            @Override
            public void onResponse(Response response) {
                // Cleared before parsing, so a parse exception still leaves a later retry
                // possible.
                initializing = false;
                try {
                    // The response body is parsed into a Token.Credential. The ID, secret and
                    // token must all be non-empty, or no client is built.
                    Token.Credential accessToken = Token.Credential.parseFrom(response.responseContent);
                    String keyId = accessToken.getID();
                    String keySec = accessToken.getSecret();
                    String token = accessToken.getToken();
                    if (!TextUtils.isEmpty(keyId)
                            && !TextUtils.isEmpty(keySec)
                            && !TextUtils.isEmpty(token)) {
                        ClientConfiguration conf = new ClientConfiguration();
                        conf.setConnectionTimeout(15 * 1000); // 连接超时
                        conf.setSocketTimeout(15 * 1000); // socket超时
                        conf.setMaxConcurrentRequest(5); // 最大并发请求数
                        conf.setMaxErrorRetry(2); // 失败后最大重试次数
                        conf.setCachable(false);
                        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
                        if (DLog.isDebug()) {
                            SLSLog.enableLog();
                        } else {
                            SLSLog.disableLog();
                        }
                        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(keyId, keySec, token);
                        client = new LOGClient(AppStart.mApp, endPoint, credentialProvider, conf);
                        // The cache manager and its timer are created only once. Later refreshes
                        // just swap in the new client.
                        if (cacheManager == null) {
                            cacheManager = new LogCacheManager(client);
                            cacheManager.setupTimer();
                        }
                        cacheManager.client = client;

                        // 设置定时
                        String expiryString = accessToken.getExpi();
                        // If parsing fails, control reaches the catch below, which drops the
                        // client just built. For example, an expiry 3,600,000 ms after now
                        // schedules fetchCredentials to run again in one hour.
                        expiryDate = dateFormat.parse(expiryString);
                        long time = expiryDate.getTime() - System.currentTimeMillis();
                        EventTask.getInstance().scheduleTask(new Runnable() {
                            @Override
                            public void run() {
                                fetchCredentials();
                            }
                        }, time);
                    } else {
                        if (DLog.isDebug()) {
                            DLog.d("Statistics LogApiClient init failed, accessKeyId: " + keyId + "; secretKeyId empty: " + TextUtils.isEmpty(keySec) + "; securityToken empty: " + TextUtils.isEmpty(token));
                        }
                        // Without all three credential parts the client stays null, so sends keep
                        // caching and calling init.
                        client = null;
                    }
                } catch (Exception e) {
                    DLog.e(e);
                    client = null;
                }
            }
        });
    }

    /**
     * Uses logProject and the current time rather than values from a request. If the insert fails,
     * the error is logged and the group is not kept.
     */
    private void cacheLogGroup(LogGroup logGroup, String logStoreName) {
        try {
            LogEntity entity = new LogEntity();
            entity.setEndPoint(endPoint);
            entity.setJsonString(logGroup.LogGroupToJsonString());
            entity.setStore(logStoreName);
            entity.setProject(logProject);
            java.util.Date cur = new java.util.Date();
            entity.setTimestamp(new Long(cur.getTime()));
            SLSDatabaseManager.getInstance().insertRecordIntoDB(entity);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Reads APP_KEY from the app's manifest meta-data only while Constant.appkey is empty, then
     * reuses the stored value.
     */
    private String getAppKey() {
        if (TextUtils.isEmpty(Constant.appkey)) {
            Constant.appkey = AppUtils.getMetaDataInApp(AppStart.mApp, "APP_KEY");
        }
        return Constant.appkey;
    }

    public static LogApiClient getInstance() {
        return HelperSingleton.instance;
    }

    /**
     * Holder class: the JVM creates instance once, when getInstance first touches this class,
     * which also runs the constructor's init.
     */
    static class HelperSingleton {
        static LogApiClient instance = new LogApiClient();
    }

    /**
     * An optional LOG_PROJECT meta-data value overrides the default project. The constructor then
     * starts the credential fetch and, 6 seconds later, records the app-start event.
     */
    private LogApiClient() {
        String project = AppUtils.getMetaDataInApp(AppStart.mApp, "LOG_PROJECT");
        if (!TextUtils.isEmpty(project)) {
            logProject = project;
        }
        utcZone = TimeZone.getTimeZone("UTC");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(utcZone);
        init();
        EventTask.getInstance().scheduleTask(new Runnable() {
            @Override
            public void run() {
                AppLauncherHelper.getInstance().trackAppStartEvent();
            }
        }, 6 * 1000);
    }

    /**
     * Requires more than 10,000 ms of credential life. For example, an expiry 9,000 ms away
     * returns false, so groups are cached until a refresh sets a later expiryDate.
     */
    public boolean canSend() {
        if (client == null || expiryDate == null) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        long ms = expiryDate.getTime() - curTime;
        return 10 * 1000 < ms;
    }

    /**
     * Topic and source come from the fixed fields, so every group sent carries the same pair.
     */
    public void sendToAli(@NonNull String logStoreName, @NonNull Log log) {
        LogGroup logGroup = new LogGroup(logTopic, logSource);
        logGroup.PutLog(log);
        this.sendLogGroup(logGroup, logStoreName);
    }

    /**
     * All entries go into one group and one request. An empty list still produces an empty group
     * that goes through the same checks.
     */
    public void sendToAli(@NonNull String logStoreName, @NonNull List<Log> logList) {
        LogGroup logGroup = new LogGroup(logTopic, logSource);
        for (Log log : logList) {
            logGroup.PutLog(log);
        }
        this.sendLogGroup(logGroup, logStoreName);
    }
}
