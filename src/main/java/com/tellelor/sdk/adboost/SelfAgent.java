/*
 * Static entry point the host app calls for ads, tasks and lifecycle events. Each ad query is
 * first gated by network availability, by AppStart's startup delay and by ConditionUtils. It is
 * then delegated to IconManager, MoreAd, OfferAd, ExitAd, PushAd or DataAdapter. The first
 * onCreate that finds AppStart.cache set performs one-time setup: install-referrer tracking, push
 * flags, task data and a package receiver. Every onCreate afterwards forwards to IconManager.
 * onResume reports a push-click event at most once per push time, and icon and exit work is posted
 * to the activity's UI thread.
 */
package com.tellelor.sdk.adboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.MiscUtils;
import com.tellelor.sdk.adboost.listener.ExitListener;
import com.tellelor.sdk.adboost.listener.IconClickListener;
import com.tellelor.sdk.adboost.model.AdConfig;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.model.NativeAdData;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.receiver.PackageReceiver;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.adboost.utils.TaskUtils;
import com.tellelor.sdk.data.DataAgent;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.TaskActiveListener;
import com.tellelor.sdk.utils.ConditionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfAgent {
    /**
     * Set once setup in onCreate has run, so later onCreate calls skip it.
     */
    private static boolean isInit = false;
    /**
     * Push time already reported by onResume, so resuming with the same intent does not report it
     * again.
     */
    private static long push_time = 0;
    public static TaskActiveListener activeListener;
    /**
     * Created and registered once, during the first successful onCreate.
     */
    private static PackageReceiver packageReceiver;

    /**
     * 判断是否展示
     *
     * @param adtype
     * @param page
     * @return true:不展示，false:展示
     */
    private static boolean adCtrl(String adtype, String page) {
        // Being offline or in the startup delay blocks before ConditionUtils is asked; its answer
        // is returned unchanged.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            DLog.d(adtype + " page=" + page + " net connection is disabled");
            return true;
        }
        if (AppStart.getInstance().isDelay()) {
            return true;
        }
        return ConditionUtils.adCtrl(adtype, page, null);
    }

    public static void clickTask(String cid, int type) {
        DataAdapter.clickTask(cid, type);
    }

    public static void exeActiveTaskReward() {
        TaskUtils.checkTask(null);
    }

    public static void exeActiveTaskReward(TaskActiveListener listener) {
        TaskUtils.checkTask(listener);
    }

    public static boolean getCheckCtrl() {
        return getCheckCtrl("check_ctrl");
    }

    public static boolean getCheckCtrl(String event) {
        return ConditionUtils.checkCtrl(event);
    }

    public static boolean getCheckResult() {
        return ConditionUtils.conditionResult();
    }

    public static float getCoinCurrency() {
        return SelfConstant.exchange;
    }

    public static NativeAdData getNativeAdData() {
        return getNativeAdData(null);
    }

    public static NativeAdData getNativeAdData(String cls) {
        if (adCtrl("native", cls)) {
            return null;
        }
        SelfAdData selfAdData = DataAdapter.getNextSelfAdData("native");
        NativeAdData n = new NativeAdData();
        n.setSelfAdData(selfAdData, "native");
        return n;
    }

    public static String getOnlineParam(String key) {
        return AdConfig.getInstance().getAppParams(key);
    }

    public static List<NativeAdData> getSelfNativeAdData(String cls, int limit) {
        // Unlike getNativeAdData, cls is not passed to the gate here; a blocked call returns null,
        // while missing data returns an empty list.
        if (adCtrl("selfnative", null)) {
            return null;
        }
        List<SelfAdData> list = DataAdapter.getNextSelfNativeData(cls, limit);
        List<NativeAdData> resList = new ArrayList<>();
        if (list != null) {
            for (SelfAdData s : list) {
                NativeAdData n = new NativeAdData();
                n.setSelfAdData(s, "selfnative");
                resList.add(n);
            }
        }
        return resList;
    }

    public static boolean hasFollowTask() {
        // Follow tasks, offers and single tasks all share the "offer" gate.
        if (adCtrl("offer", null)) {
            return false;
        }
        return DataAdapter.hasFollowTask();
    }

    public static boolean hasIcon() {
        return IconManager.getInstance().hasIcon();
    }

    public static boolean hasMore() {
        return MoreAd.getInstance().hasMore();
    }

    public static boolean hasOffer() {
        return hasOffer(0);
    }

    public static boolean hasOffer(int position) {
        if (adCtrl("offer", null)) {
            return false;
        }
        return OfferAd.getInstance().hasOffer(position);
    }

    /**
     * Used only by showPush, to combine the "push" gate with the presence of push ad data.
     */
    private static boolean hasPush() {
        if (adCtrl("push", null)) {
            return false;
        }
        return DataAdapter.hasAdDataByType("push");
    }

    public static boolean hasTask(String id) {
        if (adCtrl("offer", null)) {
            return false;
        }
        return DataAdapter.hasTask(id);
    }

    public static void hideIcon(final Activity activity) {
        // Posted to the UI thread; any failure is logged and not rethrown to the caller.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    IconManager.getInstance().hideIcon();
                } catch (Exception e) {
                    DLog.e("hideIcon error", e);
                }
            }
        });
    }

    public static void iconClick() {
        try {
            IconAdView.adClick();
        } catch (Exception e) {
            DLog.e("iconClick error", e);
        }
    }

    public static void initData(Context context) {
        AdConfig.initFromJson();
    }

    private static void installReferrer(Context context) {
        // The flag is written only after a successful OK response and parse, so a failed attempt
        // is retried on the next launch's first onCreate.
        if (AppStart.cache.getBoolean("install_referrer")) {
            return;
        }
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        // Connection established
                        String referrer = client.getInstallReferrer().getInstallReferrer();
                        Map<String, String> referrerMap = new HashMap<>();
                        // Pairs with anything other than exactly one '=' are dropped; for example
                        // "utm_source=a&utm_medium=b" gives the two entries a and b.
                        String[] kvs = referrer.split("&");
                        for (String kv : kvs) {
                            String[] vs = kv.split("=");
                            if (vs.length == 2) {
                                referrerMap.put(vs[0], vs[1]);
                            }
                        }
                        // If plain parsing found nothing, the referrer is treated as URL-encoded;
                        // "utm_source%3Da%26utm_medium%3Db" then yields the same two entries.
                        if (referrerMap.size() == 0) {
                            kvs = referrer.split("%26");
                            for (String kv : kvs) {
                                String[] vs = kv.split("%3D");
                                if (vs.length == 2) {
                                    referrerMap.put(vs[0], vs[1]);
                                }
                            }
                        }
                        // Any utm key missing from the referrer is passed as null.
                        DataAgent.trackGoogleEvent(referrerMap.get("utm_source"), referrerMap.get("utm_medium")
                                , referrerMap.get("utm_term"), referrerMap.get("utm_content")
                                , referrerMap.get("utm_campaign"));
                        AppStart.cache.putBoolean("install_referrer", true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // The connection is closed for every response code, not only OK.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    public static void onCreate(Activity activity) {
        if (!isInit) {
            // Returning here leaves isInit false, so a later onCreate retries the setup;
            // IconManager is also not called in this case.
            if (AppStart.cache == null) {
                if (DLog.isDebug()) {
                    DLog.d("AppStart.cache is null -> return!");
                }
                return;
            }
            isInit = true;

            try {
                installReferrer(activity);
            } catch (Exception e) {
                DLog.e(e);
            }

            AppStart.cache.putLong("last_app_start_time", System.currentTimeMillis());
            // setPushEnable stores 1 for enabled and 2 for disabled; 0 or below leaves
            // SelfConstant.pushEnable unchanged.
            int app_push_enable = AppStart.cache.getInt("app_push_enable");
            if (app_push_enable > 0) {
                SelfConstant.pushEnable = app_push_enable == 1;
            }

            Intent intent = activity.getIntent();
            if (intent != null) {
                // True when the activity was started by a push notification click carrying this
                // extra.
                SelfConstant.hasPushInterstitial = intent.getBooleanExtra("push_intent_click", false);
                DLog.d("from notify = " + SelfConstant.hasPushInterstitial);
            }

            TaskUtils.initTaskData();

            try {
                // Derives the class name from this package, so com.tellelor.sdk.adboost becomes
                // com.tellelor.sdk.data.DataAgent, and checks that this class is present.
                if (MiscUtils.checkClass(SelfAgent.class.getPackage().getName()
                        .replace("adboost", "data.DataAgent"))) {
                    SelfConstant.hasDataAgent = true;
                }
            } catch (Exception e) {
                DLog.e(e);
            }

            // Registered with the application context AppStart.mApp, not with the activity.
            packageReceiver = new PackageReceiver(AppStart.mApp);
            packageReceiver.register();

        }
        // Runs on every onCreate once setup has succeeded.
        IconManager.getInstance().onCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        IconManager.getInstance().onDestroy(activity);
    }

    public static void onResume(Activity activity) {
        // Pending task rewards are checked on each resume, with no listener.
        TaskUtils.checkTask(null);
        Intent intent = activity.getIntent();
        if (intent != null) {
            boolean pushClick = intent.getBooleanExtra("push_intent_click", false);
            long pt = intent.getLongExtra("push_time", 0);
            // The same launch intent comes back on every resume, so the event fires only for a new
            // push time; pt 500 is reported once, and later resumes with 500 are skipped.
            if (pushClick && pt != 0 && (pt != push_time)) {
                DLog.d("pushEvent: 2222222222");
                EventUtils.eventPush(2);
                push_time = pt;
            }
        }
    }

    public static void setCoinCurrency(float currency) {
        SelfConstant.exchange = currency;
    }

    public static void setCoinUnit(String unit) {
        SelfConstant.currencyUnit = unit;
    }

    public static void setOfferNotShowCoins() {
        SelfConstant.showCoins = false;
    }

    public static void setPushEnable(boolean enable) {
        SelfConstant.pushEnable = enable;
        // Persisted as 1 or 2, so that 0 can mean never set when onCreate reads it back.
        AppStart.cache.putInt("app_push_enable", enable ? 1 : 2);
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        SelfAgent.activeListener = listener;
    }

    public static void showExit(final Activity activity, final ExitListener listener) {
        DLog.d("hasShowExit=" + ExitAd.getInstance().hasShowExit);
        // Once the exit ad has been shown, further calls return without calling the listener.
        if (ExitAd.getInstance().hasShowExit) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the activity is gone or finishing, the listener's onExit is called
                    // directly instead of showing the ad.
                    if (activity != null && !activity.isFinishing()) {
                        ExitAd.getInstance().setAdListener(listener);
                        ExitAd.getInstance().show();
                    } else {
                        if (listener != null) {
                            listener.onExit();
                        }
                    }
                } catch (Exception e) {
                    DLog.e("showExit error", e);
                }
            }
        });
    }

    public static void showIcon(final Activity activity, final int x, final int y, final int width
            , final int height, final IconClickListener listener) {
        try {
            // hasIcon is checked on the calling thread; only the display is posted to the UI
            // thread.
            if (hasIcon()) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        IconManager.getInstance()
                                .showIcon(activity, x, y, width, height, listener);
                    }
                });
            }
        } catch (Exception e) {
            DLog.e("showIcon error", e);
        }
    }

    public static void showMore() {
        try {
            if (hasMore()) {
                MoreAd.getInstance().show();
            }
        } catch (Exception e) {
            DLog.e("showMore error", e);
        }
    }

    public static void showOffer(int position) {
        try {
            // Applies the "offer" gate and the availability check for this position before
            // showing.
            if (!hasOffer(position)) {
                DLog.d("task !hasOffer");
                return;
            }
            OfferAd.getInstance().show(position);
        } catch (Exception e) {
            DLog.e("showOffer error", e);
        }
    }

    public static void showPush(Context context) {
        try {
            // After the gate, only the optional push is shown via showOptPush; PushAd.showPush and
            // its refresh logic are not used here.
            if (!hasPush()) {
                return;
            }
            PushAd.getInstance().showOptPush(context);
        } catch (Exception e) {
            DLog.e("showPush error", e);
        }
    }
}
