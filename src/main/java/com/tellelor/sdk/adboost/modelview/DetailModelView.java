/*
 * Shows the detail page for one offer task in the base web view. It loads taskdetail.htm from the
 * unpacked template directory and registers DetailModule under the OfferBridge protocol.
 * getTaskDetailData describes the task given to this instance. When there is none, it uses the
 * task DataAdapter returns for the static taskType read from the launching intent. gotoFollow
 * hands that same task to ActionUtils and records a click. Creation and destruction each broadcast
 * an action built from the app package name and the unique_id extra, and report show and close
 * events when a data agent is present.
 */
package com.tellelor.sdk.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.EncryptUtils;
import com.common.utils.ImgLoader;
import com.common.utils.jsbridge.JSBridge;
import com.tellelor.sdk.R;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.module.DetailModule;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailModelView extends WebviewModelView {
    private SelfAdData task;
    /**
     * Static, so every instance shares it and it keeps the value from the last onCreate that read
     * an intent; a missing extra gives 0.
     */
    private static int taskType;
    private String uniqueId;
    private Activity activity;

    private String getTaskDetailUrl() {
        // The result is a file URL, so the base class's isOwnPage lets this page use the bridge
        // only while the file lies inside the same template directory.
        return "file:///" + SelfConstant.upZipTemplatePath + File.separator + "taskdetail.htm";
    }

    /**
     * Does nothing when there is no activity or it is already finishing, so a second call has no
     * effect.
     */
    public void finish() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public String getPlacementId() {
        return "offer";
    }

    /**
     * Returns an empty object when no task can be found. Otherwise it fills the title,
     * descriptions, icon and reward text, taking the offer_-prefixed texts when they are
     * non-empty, and every call also logs a show event.
     */
    public JSONObject getTaskDetailData() {
        JSONObject json = new JSONObject();
        if (task == null) {
            // get from offer task
            SelfAdData offer = DataAdapter.getTask(taskType);
            if (offer != null) {
                // The looked-up task is kept in the field, so later calls and gotoFollow reuse it
                // instead of asking DataAdapter again.
                this.task = offer;
            }
        }
        if (task != null) {
            try {
                // res is overwritten with icon on the task object itself, which later reaches
                // EventUtils and ActionUtils with that value.
                task.res = task.icon;
                String offerTipEarn = activity
                        .getString(R.string.tellelor_offer_tip_earn);
                String offerNext = activity.getString(R.string.tellelor_offer_next);

                json.putOpt("showTaskTitle", 1);
                // With coins shown, the reward is coins times exchange cast to int, so a
                // fractional product such as 4.5 becomes 4; with coins hidden, the next-step text
                // is sent and offerCoins is left empty.
                if (SelfConstant.showCoins) {
                    json.putOpt("offerTipEarn", offerTipEarn + " "
                            + (int) (task.coins * SelfConstant.exchange));
                    json.putOpt("offerCoins", SelfConstant.currencyUnit);
                } else {
                    json.putOpt("offerTipEarn", offerNext);
                    json.putOpt("offerCoins", "");
                }
                // Icon choice: a cached image is addressed as a file under publicResourceDir,
                // named by the MD5 of the text after the URL's last slash (b.png for a/b.png, or
                // the whole string when there is no slash). An uncached non-empty URL is passed as
                // it is, and anything else gets the bundled placeholder.
                if (ImgLoader.getInstance().exists(task.iconurl)) {
                    String iconName = task.iconurl.substring(
                            task.iconurl.lastIndexOf("/") == -1 ? 0 : task.iconurl
                                    .lastIndexOf("/") + 1, task.iconurl.length());
                    json.putOpt("icon", "file://" + Constant.publicResourceDir + EncryptUtils.encryptMD5(iconName));
                } else if (!TextUtils.isEmpty(task.iconurl)) {
                    json.putOpt("icon", task.iconurl);
                } else {
                    json.putOpt("icon", "file:///android_res/drawable/tellelor_placeholder.png");
                }

                if (!TextUtils.isEmpty(task.offer_ldesc)) {
                    json.putOpt("ldesc", task.offer_ldesc);
                } else {
                    json.putOpt("ldesc", task.ldesc);
                }
                if (!TextUtils.isEmpty(task.offer_sdesc)) {
                    json.putOpt("sdesc", task.offer_sdesc);
                } else {
                    json.putOpt("sdesc", task.sdesc);
                }
                if (!TextUtils.isEmpty(task.offer_title)) {
                    json.putOpt("title", task.offer_title);
                } else {
                    json.putOpt("title", task.title);
                }
                // The event report has its own catch for any exception, so a failure there still
                // returns the filled JSON.
                try {
                    DLog.d("adboost", "offer", null, "show" + "==>"
                            + task.pkgname);
                    if (SelfConstant.hasDataAgent) {
                        EventUtils.event("offer", null, "show", task);
                    }
                } catch (Exception e) {
                    DLog.e(e);
                }
            } catch (JSONException e) {
                DLog.e(e);
            }
        }
        return json;

    }

    /**
     * Does nothing without a task. Otherwise it stamps taskStartTime in whole seconds (12,345,678
     * ms gives 12,345) before ActionUtils acts on the task, then reports a click under this
     * screen's placement id, offer.
     */
    public void gotoFollow() {
        if (task != null) {
            task.res = task.icon;
            task.taskStartTime = System.currentTimeMillis() / 1000;
            ActionUtils.gotoAction(activity, task,
                    "offer");
            try {
                if (SelfConstant.hasDataAgent) {
                    EventUtils.event(getPlacementId(), null, "click", task);
                }
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Must run first: the base onCreate inflates the layout and creates webView, which the
        // loadUrl below depends on.
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        if (activity != null && activity.getIntent() != null) {
            uniqueId = activity.getIntent().getStringExtra("unique_id");
            taskType = activity.getIntent().getIntExtra("ad_task_type", 0);
        }

        try {
            webView.loadUrl(getTaskDetailUrl());

            // The bridge config is reached statically and shared; it is cleared before
            // DetailModule is registered under OfferBridge for this screen.
            JSBridge.getConfig().clear();
            JSBridge.getConfig().setProtocol("OfferBridge")
                    .registerModule(DetailModule.class);
            if (activity != null) {
                // With package com.example.app and unique_id u1, the action is
                // com.example.app.offer.displayed:u1; a missing extra leaves uniqueId null, and
                // the action then ends in null.
                String action = activity.getPackageName()
                        + ".offer.displayed:" + uniqueId;
                Intent intent = new Intent(action);
                activity.sendBroadcast(intent);
            }

        } catch (Exception e) {
            DLog.e(e);
        }

    }

    @Override
    public void onDestroy() {
        try {
            // Sent through the application object rather than the stored activity; the suffix
            // mirrors the displayed action, so both carry the same unique_id.
            String action = AppStart.mApp.getPackageName()
                    + ".offer.dismissed:" + uniqueId;
            Intent intent = new Intent(action);
            AppStart.mApp.sendBroadcast(intent);
        } catch (Exception e) {
            DLog.e(e);
        }
        try {
            // Any exception here, including one from a null task, is only logged, so the close
            // event is skipped without breaking destruction.
            DLog.d("adboost", "offer", null, "close==>" + task.pkgname);
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("offer", null, "close", task);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

}
