/*
 * Parses the broadcast's selfAdData extra into SelfAdData, records a push click event when the
 * data agent is present, then opens the ad's action with the source "push".
 */
package com.tellelor.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.utils.DLog;
import com.common.utils.JsonUtils;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.adboost.utils.EventUtils;

/** A click on a push notification: counts the click and opens the ad. */
public class MonitorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, from parsing through the action, is logged and not thrown, because an
        // uncaught exception in onReceive would crash the app process.
        try {
            SelfAdData data = JsonUtils.fromJSON(intent.getStringExtra("selfAdData"), SelfAdData.class);
            // Without parsed data there is nothing to count or open.
            if (data == null) {
                return;
            }
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("push", null, EventUtils.CLICK, data);
            }
            ActionUtils.gotoAction(context, data, "push");
        } catch (Exception e) {
            DLog.e("push click e", e);
        }
    }
}
