/*
 * Serves as the process-wide entry point of the ad SDK. init stores the context and custom
 * parameters, then on a background thread initConfig gathers device and app details, posts them
 * with HttpUtils.send, decodes the reply with the app key and hands the result array to Resource.
 * Two atomic flags gate init so that one run proceeds at a time and none after a success. loadAd,
 * hasAd and onPause forward to the Resource singleton. showInterstitial and showVideo start
 * AdActivity with the context saved by init, so init must be called before them.
 */
package com.zenratra.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.LocalUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FineSdk {

    private Context mContext;
    /**
     * Set once a server reply with code 200 has been parsed; from then on init refuses every call
     * with error 1013.
     */
    private AtomicBoolean mHasInitialized = new AtomicBoolean(false);
    /**
     * True while a request thread runs; init claims it with compareAndSet and each exit path of
     * initConfig releases it, so another init in the meantime gets error 1014.
     */
    private AtomicBoolean mIsInitializing = new AtomicBoolean(false);
    private HashMap<String, String> mConfig;

    private InterstitialAdListener mInterstitialAdListener;
    private RewardVideoAdListener mRewardVideoAdListener;

    private static FineSdk fineSdk;

    private AdLoadListener mAdLoadListener;

    /**
     * Lazily creates the single instance without locking; once created, every call returns the
     * same object.
     */
    public static FineSdk getInstance() {
        if (null == fineSdk) {
            fineSdk = new FineSdk();
        }
        return fineSdk;
    }

    /**
     * Runs on the worker thread and reports to the listener once. Success needs a reply that is
     * non-empty, does not contain the text fail, decodes to JSON and carries code 200; every other
     * outcome, including an exception, reports SERVER_ERROR.
     */
    private void initConfig(Context context, HashMap<String, String> custom, AdInitResultListener listener) {
        Utils.initDir(context);
        // The key read from manifest meta-data is also the key used below to decode the reply.
        Constants.appkey = Utils.getMetaDataInApp(context, "APP_KEY");
        String language = Utils.getLanguage();
        String cty = Utils.getCty(context);
        String net = DeviceUtils.getNetType(context);
        String osv = String.valueOf(Build.VERSION.SDK_INT);
        String appVersion = String.valueOf(Utils.getVersionCode(context));
        String sdkVersion = String.valueOf(1);

        String package_name = context.getPackageName();
        String model = Build.MODEL;
        String adid = Utils.getPlayAdId(context);
        // dpi stays null, and HttpUtils.send skips empty values, so it is never sent.
        String dpi = null;

        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("appkey", Constants.appkey);
            params.put("platform", "1");
            params.put("language", language);
            params.put("geo", cty);
            params.put("net", net);
            params.put("osv", osv);
            params.put("package_name", package_name);
            params.put("appv", appVersion);
            params.put("device", model);
            params.put("sdkv", sdkVersion);
            params.put("adid", adid);
            params.put("dpi", dpi);

            // Custom entries are added last, so they override a built-in key of the same name; for
            // example a custom geo replaces the locale country.
            if (null != custom) {
                params.putAll(custom);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            URL urlobj = new URL(Constants.serverUrl);
            String reData = HttpUtils.send(urlobj, params, "utf-8");
            if (null != reData && TextUtils.isEmpty(reData) == false && reData.contains("fail") == false) {
                String json = LocalUtils.decode(reData, Constants.appkey);
                DLog.d("content json=" + json);
                JSONObject object = new JSONObject(json);
                if (object.optInt("code") == 200) {
                    // Resource is filled before the flags flip and onSuccess fires, so hasAd and
                    // loadAd see the new asset list by the time the listener is told.
                    Resource.getInstance().parse(context, object.optString("result"));
                    mIsInitializing.compareAndSet(true, false);
                    mHasInitialized.compareAndSet(false, true);
                    listener.onSuccess();
                } else {
                    mIsInitializing.compareAndSet(true, false);
                    listener.onFailure(AdError.SERVER_ERROR);
                }
            } else {
                mIsInitializing.compareAndSet(true, false);
                listener.onFailure(AdError.SERVER_ERROR);
            }
        } catch (Exception e) {
            DLog.e(Constants.TAG + "init error", e);
            e.printStackTrace();
            mIsInitializing.compareAndSet(true, false);
            listener.onFailure(AdError.SERVER_ERROR);
        }
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return mInterstitialAdListener;
    }

    public RewardVideoAdListener getRewardVideoAdListener() {
        return mRewardVideoAdListener;
    }

    public boolean hasAd() {
        return Resource.getInstance().hasAssets();
    }

    /**
     * Checks run on the caller's thread and the three early rejections call the listener there;
     * the network work runs on a new thread, so success and server failures arrive on that thread.
     */
    public void init(Context context, HashMap<String, String> custom, final AdInitResultListener listener) {
        if (null == context) {
            listener.onFailure(new AdError(2000, "context is null"));
            return;
        }
        // Context and config are saved before the flag checks, so even a rejected call replaces
        // the context that the show methods later use.
        mContext = context;
        mConfig = custom;
        if (mHasInitialized.get() == true) {
            listener.onFailure(new AdError(1013, "sdk has initialized,do not try again"));
            return;
        }
        if (!mIsInitializing.compareAndSet(false, true)) {
            listener.onFailure(new AdError(1014, "sdk is initializing,please wait"));
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                mIsInitializing.compareAndSet(false, true);
                initConfig(mContext, mConfig, listener);
            }
        }).start();
    }

    public void loadAd(AdLoadListener listener) {
        // The listener may be called at once or later from a download thread; see
        // Resource.loadAssets.
        Resource.getInstance().loadAssets(listener);
    }

    public void onDestroy(Activity activity) {

    }

    /**
     * Persists impression counts and the current day so that a later parse on the same day can
     * restore them.
     */
    public void onPause(Activity activity) {
        Resource.getInstance().saveData(activity);
    }

    public void onResume(Activity activity) {

    }

    public void removeInterstitialAdListener() {
        mInterstitialAdListener = null;
    }

    public void removeRewardVideoAdListener() {
        mRewardVideoAdListener = null;
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        mInterstitialAdListener = interstitialAdListener;
    }

    public void setRewardVideoAdListener(RewardVideoAdListener rewardVideoAdListener) {
        mRewardVideoAdListener = rewardVideoAdListener;
    }

    /**
     * Uses the context stored by init; FLAG_ACTIVITY_NEW_TASK lets the activity start from a
     * non-Activity context such as the application context.
     */
    public void showInterstitial() {
        Intent intent = new Intent(mContext, AdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.adType, Constants.interstitial);
        mContext.startActivity(intent);
    }

    public void showVideo() {
        Intent intent = new Intent(mContext, AdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.adType, Constants.video);
        mContext.startActivity(intent);
    }
}
