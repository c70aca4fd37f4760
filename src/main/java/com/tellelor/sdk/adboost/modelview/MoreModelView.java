/*
 * Shows the more-apps wall: morewall.htm from the unpacked template directory, filled by
 * getMoreDatas with the ads DataAdapter returns for the more placement. getMoreDatas stores that
 * list in a static field, and gotoMarketByMore later picks an entry from it by position. Positions
 * therefore refer to the list from the most recent getMoreDatas call. MoreModule is registered
 * under the MoreBridge protocol on each resume, not at creation, and the page is then reloaded.
 * Creation and destruction broadcast more.displayed and more.dismissed actions carrying the
 * unique_id extra, and report show and close events when a data agent is present.
 */
package com.tellelor.sdk.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.EncryptUtils;
import com.common.utils.ImgLoader;
import com.common.utils.JsonUtils;
import com.common.utils.jsbridge.JSBridge;
import com.tellelor.sdk.R;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.AdConfig;
import com.tellelor.sdk.adboost.model.ConditionStyle;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.module.MoreModule;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreModelView extends WebviewModelView {
    /**
     * Static and replaced on every getMoreDatas call, so all instances share the latest list.
     */
    private static List<SelfAdData> adList;
    private String uniqueId;
    private Activity activity;

    private String getMoreUrl() {
        return "file:///" + SelfConstant.upZipTemplatePath + File.separator + "morewall.htm";
    }

    public void finish() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Gathers the header texts and one JSON object per ad: JsonUtils serializes each ad whole,
     * then its icon entry is overwritten with a local file, the remote URL or the placeholder.
     */
    public JSONObject getMoreDatas() {
        adList = DataAdapter.getSelfAdData("more");
        String title = activity.getString(R.string.tellelor_more_classic_apps);
        // nextInt(2) yields 0 or 1, so each call picks play now or start now with even odds.
        int nextInt = new Random().nextInt(2);
        String installTitle;
        if (nextInt == 0) {
            installTitle = activity.getString(R.string.tellelor_play_now);
        } else {
            installTitle = activity.getString(R.string.tellelor_start_now);
        }
        String moreTipFree = activity.getString(R.string.tellelor_offer_tip_free);
        JSONArray list;
        JSONObject json = new JSONObject();
        ConditionStyle style = AdConfig.getInstance().getConditionStyleByName("more");
        String moreTitle;
        // A configured title for the more style is used when present; a missing style or an empty
        // title falls back to the string resource.
        if (style == null || TextUtils.isEmpty(style.title)) {
            moreTitle = title;
        } else {
            moreTitle = style.title;
        }
        try {
            json.putOpt("moreTitle", moreTitle);
            json.putOpt("installTitle", installTitle);
            json.putOpt("moreTipFree", moreTipFree);
            list = new JSONArray();
            JSONObject itemObject;
            for (SelfAdData item : adList) {
                itemObject = new JSONObject(JsonUtils.toJSON(item));
                // A JSON error while setting one icon is only logged, and the item is still added
                // with whatever icon value serialization gave it.
                try {
                    if (ImgLoader.getInstance().exists(item.iconurl)) {
                        // The cached file name is the MD5 of the part after the last slash, e.g.
                        // icon.png for img/icon.png.
                        String iconName = item.iconurl.substring(
                                item.iconurl.lastIndexOf("/") == -1 ? 0 : item.iconurl
                                        .lastIndexOf("/") + 1, item.iconurl.length());
                        itemObject.putOpt("icon", "file://" + Constant.publicResourceDir
                                + EncryptUtils.encryptMD5(iconName));
                    } else if (!TextUtils.isEmpty(item.iconurl)) {
                        itemObject.putOpt("icon", item.iconurl);
                    } else {
                        itemObject.putOpt("icon", "file:///android_res/drawable/tellelor_placeholder.png");
                    }

                } catch (JSONException e) {
                    DLog.e(e);
                }
                list.put(itemObject);
            }
            json.putOpt("list", list);
        } catch (JSONException e) {
            DLog.e(e);
        }
        return json;
    }

    @Override
    public String getPlacementId() {
        return "more";
    }

    /**
     * Ignores a list that was never loaded and positions at or past its end. For a valid position,
     * the ad gets res copied from icon, is handed to ActionUtils, and a click event follows.
     */
    public void gotoMarketByMore(int position) {
        if (adList != null && (adList.size() > position)) {
            SelfAdData adItem = adList.get(position);
            adItem.res = adItem.icon;
            ActionUtils.gotoAction(activity, adItem, "more");
            try {
                DLog.d("adboost", "more", null, "click==>" + adItem.pkgname);
                if (SelfConstant.hasDataAgent) {
                    EventUtils.event(getPlacementId(), null, "click", adItem);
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
        // Must precede any use of webView, which the base onCreate creates.
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        if (activity != null && activity.getIntent() != null) {
            uniqueId = activity.getIntent().getStringExtra("unique_id");
        }

        try {
            // No bridge module is registered here; onResume registers MoreModule.
            webView.loadUrl(getMoreUrl());

            String action = AppStart.mApp.getPackageName() + ".more.displayed:"
                    + uniqueId;
            Intent intent = new Intent(action);
            AppStart.mApp.sendBroadcast(intent);
        } catch (Exception e) {
            DLog.e(e);
        }

        try {
            DLog.d("adboost", "more", null, "show");
            if (SelfConstant.hasDataAgent) {
                // The show event carries no ad because it concerns the wall as a whole.
                EventUtils.event("more", null, "show", null);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            String action = AppStart.mApp.getPackageName()
                    + ".more.dismissed:" + uniqueId;
            Intent intent = new Intent(action);
            // The dismissed action uses the same unique_id as the displayed one.
            AppStart.mApp.sendBroadcast(intent);
        } catch (Exception e) {
            DLog.e(e);
        }
        try {
            DLog.d("adboost", "more", null, "close");
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("more", null, "close", null);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so MoreModule is registered again under MoreBridge if the shared
        // config was cleared in the meantime; the reload then restarts the page against that
        // registration.
        JSBridge.getConfig().clear();
        JSBridge.getConfig().setProtocol("MoreBridge")
                .registerModule(MoreModule.class);
        webView.reload();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

}
