/*
 * Checks that a local template folder exists and that stored offers are available, then registers
 * a broadcast receiver and reports the result through an AdAdapterListener. loadOfferAd must run
 * before show or showTask, because it stores the Context they launch AdActivity with. The random
 * id is given both to the receiver and to each launch intent, linking that activity to this
 * adapter. onDestroy unregisters the receiver.
 */
package com.tellelor.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.tellelor.sdk.adboost.AdActivity;
import com.tellelor.sdk.adboost.AdError;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.receiver.OfferAdReceiver;
import com.tellelor.sdk.plugin.AppStart;

import java.io.File;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unchecked"})
public class OfferAdapter implements AdAdapter {

    private Context context;
    // Generated once per adapter, so every show and showTask call from one instance sends the same
    // id.
    private final String uniqueId = UUID.randomUUID().toString();
    private OfferAdReceiver receiver = null;
    private AdAdapterListener listener;

    public OfferAdapter() {

    }

    public static boolean hasOffer(int taskType) {
        try {
            // Offers only count when the unzipped template folder exists. Any exception while
            // checking is logged and treated as no offer.
            File file = new File(SelfConstant.upZipTemplatePath);
            if (!file.exists()) {
                return false;
            }

            List<SelfAdData> offers = DataAdapter.getOffer(taskType);
            if (offers != null && offers.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            DLog.e("hasOffer error", e);
        }
        return false;
    }

    public void loadOfferAd(Context context) {
        this.context = context;
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (listener != null) {
                listener.onAdError(this, AdError.NETWORK_ERROR);
            }
            return;
        }

        // Loading only checks task type 0, even though show(int) and showTask accept other types.
        boolean hasOffer = hasOffer(0);
        if (!hasOffer) {
            if (listener != null) {
                listener.onAdError(this, AdError.NO_FILL);
            }
            return;
        }

        // The receiver is built once and reused on later loads. onDestroy clears it, so the next
        // load builds a new one.
        if (receiver == null) {
            receiver = new OfferAdReceiver(context, uniqueId, this, listener);
        }

        receiver.register();

        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }

    public void show() {
        show(0);
    }

    public void show(int taskType) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", 2);
        intent.putExtra("ad_task_type", taskType);
        // A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showTask(int taskType) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        // Differs from show only in sending view_type 3 instead of 2.
        intent.putExtra("view_type", 3);
        intent.putExtra("ad_task_type", taskType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
