/*
 * Public entry point that gates each Firebase feature (email auth, Facebook and Google sign-in,
 * Realtime Database reads and writes, Remote Config) behind flags that init reads from the app's
 * FIREBASE_FUNCTION meta-data. Every method other than init checks those flags first; when the
 * needed module is off it logs and, where it has a callback or return value, reports failure
 * instead of calling the underlying class. Calls that pass the gate go to EmailSignIn,
 * FacebookSignIn, GoogleSign, RealtimeDB or RemoteConfigs inside a try block, so a thrown
 * exception is logged and turned into a failure report where possible. init must run first,
 * otherwise every call sees initialized as false.
 */
package com.tellelor.sdk.data.firebase;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.tellelor.sdk.data.modle.CurrentUser;
import com.tellelor.sdk.plugin.AppStart;

import java.util.Map;

public class FirebaseSdkAgent {

    /**
     * Set by init whenever the meta-data is non-empty; every feature requires it, and it is the
     * only flag checked by the email methods and getCurrentUser.
     */
    private static boolean initialized = false;
    /**
     * Each module flag is set only when its token appears in the comma-separated meta-data list;
     * init never sets any flag back to false, so calling it again can only add modules.
     */
    private static boolean facebookEnabled;
    private static boolean googleEnabled;
    private static boolean realtimeDbEnabled;
    private static boolean remoteConfigsEnabled;

    /**
     * 邮箱注册账号
     * @param email
     * @param password
     * @param callback
     */
    public static void createUserWithEmailAndPassword(@NonNull String email, @NonNull String password, @NonNull SignCallBack callback){
        // Email registration and sign-in need only initialized, with no separate module token, so
        // any non-empty FIREBASE_FUNCTION value enables them.
        if (!initialized){
            DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
            if (callback != null)
                callback.signFailed("未集Firebase Auth相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            EmailSignIn.createUserWithEmailAndPassword(email, password, callback);
        } catch (Exception e) {
            DLog.e(e);
            if (callback != null)
                callback.signFailed(e.getMessage());
        }
    }

    /**
     * 重置密码连接会发到邮箱
     * @param email
     */
    public static void findBackPassword(String email){
        if (!initialized){
            DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            EmailSignIn.findBackPassword(email);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * 获取实时数据库的 JSON key 数据
     * @param path firebase 根路径，一般为 users
     * @param key 要查询的 JSON key
     * @param listener
     */
    public static void getConfigs(@NonNull String path, @NonNull String key,
                                  @NonNull RealtimeDBQueryListener listener) {
        // Code 400 means the module gate failed and 401 means the call into RealtimeDB threw
        // before a query was registered; failures that happen later arrive with RealtimeDB's own
        // codes.
        if (!initialized || !realtimeDbEnabled) {
            if (listener != null)
                listener.queryFailed(400, "未集成实时数据库相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDB.getConfigs(path, key, listener);
        } catch (Exception e) {
            DLog.e(e);
            if (listener != null) {
                listener.queryFailed(401, e.getMessage());
            }
        }
    }

    /**
     * 获取实时数据库的 JSON key 数据
     * @param path firebase 根路径，一般情况是 users
     * @param key 要查询的 JSON key
     * @param tClass 要返回的数据Key-Value形式的 类class
     * @param <T> 对应一个类
     * @param listener
     */
    public static <T> void getConfigs(@NonNull String path, @NonNull String key, @NonNull Class<T> tClass,
                                    @NonNull RealtimeDBQueryListener listener){

        if (!initialized || !realtimeDbEnabled) {
            if (listener != null)
                listener.queryFailed(400, "未集成实时数据库相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDB.getConfigs(path, key, tClass, listener);
        } catch (Exception e) {
            DLog.e(e);
            if (listener != null) {
                listener.queryFailed(401, e.getMessage());
            }
        }
    }

    /**
     * 获取当前用户信息
     * @return
     */
    public static CurrentUser getCurrentUser() {
        // Null is returned both when the module is off and when the lookup throws, so a null
        // result does not distinguish these from a signed-out user.
        if (!initialized){
            DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
            return null;
        }
        try {
            return EmailSignIn.getCurrentUser();
        } catch (Exception e) {
            DLog.e(e);
            return null;
        }
    }

    /**
     * 获取当前用户的实时数据
     * @param listener
     */
    public static void getCurrentUserConfigs(@NonNull RealtimeDBQueryListener listener){
        if (!initialized || !realtimeDbEnabled){
            if (listener != null)
                listener.queryFailed(400, "未集实时数据库成相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDB.getCurrentUserConfigs(listener);
        } catch (Exception e) {
            DLog.e(e);
            if (listener != null) {
                listener.queryFailed(401, e.getMessage());
            }
        }
    }

    /**
     * 获取当前用户的实时数据
     * @param tClass
     * @param listener
     * @param <T>
     */
    public static <T> void getCurrentUserConfigs(@NonNull Class<T> tClass,
                                                 @NonNull RealtimeDBQueryListener listener){
        if (!initialized || !realtimeDbEnabled){
            if (listener != null)
                listener.queryFailed(400, "未集实时数据库成相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RealtimeDB.getCurrentUserConfigs(tClass, listener);
        } catch (Exception e) {
            DLog.e(e);
            if (listener != null) {
                listener.queryFailed(401, e.getMessage());
            }
        }
    }

    public static void getRemoteCofigs(@NonNull RemoteConfigs.FetchConfigBack fetchConfigBack){
        // Remote config fetching needs the "remoteconfigs" token; without it the failure goes
        // straight to onFail.
        if (!initialized || !remoteConfigsEnabled){
            if (fetchConfigBack != null)
                fetchConfigBack.onFail("未集成 RemoteConfigs 相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            RemoteConfigs.getInstance().getConfig(fetchConfigBack);
        } catch (Exception e) {
            DLog.e(e);
            if (fetchConfigBack != null)
                fetchConfigBack.onFail(e.getMessage());
        }
    }

    public static void init() {
        // Example: a value of "google,realtimedb" sets initialized, googleEnabled and
        // realtimeDbEnabled and leaves Facebook and remote configs off. Tokens are compared
        // exactly, case-sensitive and untrimmed, so "google, facebook" enables only Google because
        // " facebook" carries a leading space. A missing or empty value returns early with every
        // flag false.
        String configs = AppUtils.getMetaDataInApp(AppStart.mApp, "FIREBASE_FUNCTION");
        if (TextUtils.isEmpty(configs))
            return;
        initialized = true;
        String [] config = configs.split(",");
        for (String value : config){
            if ("google".equals(value))
                googleEnabled = true;
            else if ("facebook".equals(value))
                facebookEnabled = true;
            else if ("realtimedb".equals(value))
                realtimeDbEnabled = true;
            else if ("remoteconfigs".equals(value))
                remoteConfigsEnabled = true;
        }
    }

    public static boolean initRemoteCofigs(@NonNull Map<String, Object> defaults) {
        // Returns whatever RemoteConfigs.init reports; false also covers a disabled module and an
        // init that throws.
        if (initialized && remoteConfigsEnabled) {
            try {
                return RemoteConfigs.getInstance().init(defaults);
            } catch (Exception e) {
                DLog.e(e);
                return false;
            }
        } else {
            DLog.e("未集成 RemoteConfigs 相關SDK or 未开启该模块的配置");
            return false;
        }
    }

    /**
     * 邮箱密码登录，需要注册才能登录
     * @param email
     * @param password
     * @param callback
     */
    public static void signInWithEmailAndPassword(@NonNull String email, @NonNull String password,
                                                  @NonNull SignCallBack callback){
        if (!initialized){
            DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
            if (callback != null)
                callback.signFailed("未集Firebase Auth相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            EmailSignIn.signInWithEmailAndPassword(email, password, callback);
        } catch (Exception e) {
            DLog.e(e);
            if (callback != null)
                callback.signFailed(e.getMessage());
        }
    }

    /**
     * Facebook 登录
     * @param act
     * @param callback
     */
    public static void signInWithFacebook(@NonNull Activity act, @NonNull SignCallBack callback){
        // Facebook login needs both initialized and the "facebook" token.
        if (!initialized || !facebookEnabled){
            DLog.e("未集成Facebook 登录相關SDK or 未开启该模块的配置");
            if (callback != null)
                callback.signFailed("未集成Facebook 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            FacebookSignIn.signInWithFacebook(act, callback);
        } catch (Exception e) {
            DLog.e(e);
            if (callback != null)
                callback.signFailed(e.getMessage());
        }
    }

    /**
     * 调用此方法，必须在 {@link Activity} 或者 {@link Fragment} 的
     * {@link Activity#onActivityResult(int, int, Intent)}  中，
     * 才可以获得登录结果，否则无效
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data){
        // When the module is off the activity result is only logged and discarded, so no callback
        // is ever told the outcome.
        if (!initialized || !facebookEnabled){
            DLog.e("未集成Facebook 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            FacebookSignIn.signInWithFacebookOnActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Google 登录
     * @param act
     * @param callback
     */
    public static void signInWithGoogle(@NonNull Activity act, @NonNull SignCallBack callback){
        if (!initialized || !googleEnabled){
            DLog.e("未集成Google 登录相關SDK or 未开启该模块的配置");
            if (callback != null)
                callback.signFailed("未集成Google 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            GoogleSign.signInWithGoogle(act, callback);
        } catch (Exception e) {
            DLog.e(e);
            if (callback != null)
                callback.signFailed(e.getMessage());
        }
    }

    /**
     * 调用此方法，必须在 {@link Activity} 或者 {@link Fragment} 的
     * {@link Activity#onActivityResult(int, int, Intent)}  中，
     * 才可以获得登录结果，否则无效
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data){
        // Same gate as signInWithGoogle; a disabled module leaves the stored Google callback
        // uncalled.
        if (!initialized || !googleEnabled){
            DLog.e("未集成Google 登录相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            GoogleSign.signInWithGoogleOnActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    public static void signOut(){
        // Email sign-out runs whenever the agent is initialized, while Facebook and Google
        // sign-out run only for enabled providers. All three share one try block, so an exception
        // in an earlier step skips the later ones.
        if (!initialized){
            DLog.e("未集Firebase相關SDK or 未开启该模块的配置");
            return;
        }
        try {
            if (initialized)
                EmailSignIn.signOut();
            if (facebookEnabled)
                FacebookSignIn.signOut();
            if (googleEnabled)
                GoogleSign.signOut();
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * 向实时数据库写入数据
     * @param path  firebase 根路径，一般情况是 users
     * @param key  JSON key
     * @param value JSON value
     * @param listener
     * @return 是否已提交写入
     */
    public static boolean writeConfigs(@NonNull String path, @NonNull String key, @NonNull Object value,
                                       @NonNull RealtimeDBSaveListener listener){
        // On a failed gate, onFailed is called synchronously and false is returned; a true result
        // only means the write was submitted, with the final outcome delivered later through the
        // listener.
        if (!initialized || !realtimeDbEnabled){
            DLog.e("未集成实时数据库相關SDK or 未开启该模块的配置");
            if (listener != null)
                listener.onFailed();
            return false;
        }
        try {
            return RealtimeDB.writeConfigs(path, key, value, listener);
        } catch (Exception e) {
            DLog.e(e);
            if (listener != null)
                listener.onFailed();
            return false;
        }
    }

    /**
     * 向当前用户的实时数据库中写数据，请注意JSON中不要出现和其他字段相同的key
     * @param value JSON的key-value对象
     * @param listener
     * @return 是否已提交写入
     */
    public static boolean writeCurrentUserConfigs(@NonNull Object value,
                                                  @NonNull RealtimeDBSaveListener listener){
        // Same gate and return contract as writeConfigs, with the key taken from the signed-in
        // user inside RealtimeDB.
        if (!initialized || !realtimeDbEnabled){
            DLog.e("未集成实时数据库相關SDK or 未开启该模块的配置");
            if (listener != null)
                listener.onFailed();
            return false;
        }

        try {
            return RealtimeDB.writeCurrentUserConfigs(value, listener);
        } catch (Exception e) {
            DLog.e(e);
            if (listener != null)
                listener.onFailed();
            return false;
        }
    }
}
