/*
 * Decides when to show push and optional push ads, and when to refresh push data from the stored
 * app configuration. One lazily created instance is reached through getInstance. When online,
 * showPush first shows any ready push through Push. It then shows an optional push, unless the
 * mutex flag blocks it after a push was shown. Finally it asks BaseAgent to update info if the
 * last update is old or loading is incomplete. When offline, only a ready push is shown and no
 * refresh is requested.
 */
package com.tellelor.sdk.adboost;

import android.content.Context;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.tellelor.sdk.adboost.model.Campaign;
import com.tellelor.sdk.adboost.model.OptionPush;
import com.tellelor.sdk.adboost.model.Push;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.plugin.Constant;
import com.tellelor.sdk.plugin.InfoUpdateCallback;

import org.json.JSONObject;

public class PushAd {
    private PushAd() {

    }

    public static PushAd getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and only once, even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final PushAd instance = new PushAd();
    }

    /**
     * Returns whether Push reported a pending push, and shows it only in that case.
     */
    private boolean pushAction(Context context) {
        boolean hasPush = Push.getInstance().hasPush();
        if (hasPush) {
            Push.showPush(context);
        }
        return hasPush;
    }

    public void showOptPush(Context context) {
        OptionPush.getInstance().show(context);
    }

    public void showPush(Context context) {
        if (DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            // Converted to seconds before the cached update_data_time is subtracted from it.
            long currentTime = System.currentTimeMillis() / 1000;
            long updateTime = AppStart.cache.getLong("update_data_time");
            long diff = currentTime - updateTime;
            DLog.d("update time diff = " + diff);
            DLog.d("update push time = " + Constant.pushUpdateTime);
            boolean hasPush = pushAction(context);
            // The optional push is skipped only when the mutex is set and a regular push was just
            // shown; in every other case it is shown if one exists.
            if (!OptionPush.getInstance().hasMutex() || !hasPush) {
                if (OptionPush.getInstance().hasOptPush()) {
                    OptionPush.getInstance().show(context);
                }
            }

            // Refreshes when the elapsed time reaches Constant.pushUpdateTime, or when loading has
            // not completed yet, whatever the elapsed time.
            if ((diff >= Constant.pushUpdateTime) || !Constant.isLoadComplete) {
                BaseAgent.updateInfo(new InfoUpdateCallback() {
                    @Override
                    public void onCall() {
                        try {
                            String adCfg = AppStart.cache.getString("last_app_cfg");
                            // With no cached configuration, neither campaigns nor pushes are
                            // reloaded.
                            if (TextUtils.isEmpty(adCfg)) {
                                return;
                            }
                            JSONObject cfg = new JSONObject(adCfg);
                            Campaign.initFromJson();
                            if (cfg != null) {
                                Push.getInstance().loadPush(cfg.optString("push"));
                            }
                        } catch (Exception e) {
                            DLog.e(e);
                        }
                    }
                });
            }
        } else {
            pushAction(context);
        }
    }
}
