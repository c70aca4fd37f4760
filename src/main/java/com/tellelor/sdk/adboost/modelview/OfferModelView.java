/*
 * Runs the offer wall and its task detail inside one web view. offerwall.htm lists the offers and
 * taskdetail.htm shows one of them; both come from the unpacked template directory and both use
 * OfferModule under the OfferBridge protocol. getOfferDatas reloads the offer list for the static
 * taskType. gotoTaskDetial and gotoMarketByOffer choose currentOffer from that list by position,
 * getTaskDetailData describes currentOffer, and gotoFollow acts on it. showingTaskDetail records
 * which page is up, so a back press on the detail returns to the wall. These four fields are
 * static, so every instance shares them and they outlive any single one.
 */
package com.tellelor.sdk.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.EncryptUtils;
import com.common.utils.ImgLoader;
import com.common.utils.JsonUtils;
import com.common.utils.LocalUtils;
import com.common.utils.jsbridge.JSBridge;
import com.tellelor.sdk.R;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.module.OfferModule;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferModelView extends WebviewModelView {
    private static List<SelfAdData> offerList;
    /**
     * Set by gotoTaskDetial or gotoMarketByOffer; being static, it remains set after the screen
     * closes.
     */
    private static SelfAdData currentOffer;
    private static int taskType;
    /**
     * True from the moment getTaskDetailData runs until gotoOffer, a back press or a new onCreate
     * clears it.
     */
    private static boolean showingTaskDetail;
    private String uniqueId;
    private Activity activity;

    /**
     * Joins the template directory and a page name; this class passes only offerwall.htm and
     * taskdetail.htm.
     */
    private static String getOfferUrl(String pageName) {
        return "file:///" + SelfConstant.upZipTemplatePath + File.separator + pageName;
    }

    public void finish() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Fetches the list again on every call, so later positions refer to this latest list. Besides
     * the items, it adds the page texts, the device model and OS version, language, region, the
     * value of getHeightAndWidth, the app key and the publisher id.
     */
    public JSONObject getOfferDatas() {
        offerList = DataAdapter.getOffer(taskType);
        String offertip = activity.getString(R.string.tellelor_offer_tip);
        String offerTipFree = activity
                .getString(R.string.tellelor_offer_tip_free);
        String offerTipEarn = activity
                .getString(R.string.tellelor_offer_tip_earn);
        String tipComplete = activity
                .getString(R.string.tellelor_offer_complete_action);
        String offerTipTitle = activity
                .getString(R.string.tellelor_offer_tip_title);
        String offerStart = activity.getString(R.string.tellelor_offer_start);
        JSONObject json = new JSONObject();
        JSONArray list;

        try {
            // The tip title is sent only when coins are hidden, while offerCoins is sent either
            // way.
            if (!SelfConstant.showCoins) {
                json.putOpt("offerTipTitle", offerTipTitle);
            }
            json.putOpt("offerCoins", SelfConstant.currencyUnit);
            json.putOpt("offerTip", offertip);
            json.putOpt("offerTipFree", offerTipFree);
            json.putOpt("offerTipEarn", offerTipEarn);
            json.putOpt("offerTipComplete", tipComplete);
            json.putOpt("model", DeviceUtils.getPhoneModel());
            json.putOpt("osv", "Android " + DeviceUtils.getBuildVersion());
            json.putOpt("lang", Constant.language);
            json.putOpt("reg", LocalUtils.getCtyByLocale());
            json.putOpt("dpi", DeviceUtils.getHeightAndWidth(AppStart.mApp));
            json.putOpt("host", Constant.appkey);
            json.putOpt("utype", Constant.pubid);

            json.putOpt("template_install", 0);
            json.putOpt("template_follow", 1);

            JSONObject itemObject;
            list = new JSONArray();
            for (SelfAdData item : offerList) {
                // Each offer is serialized whole, then its icon and coins entries are overwritten
                // for the page.
                itemObject = new JSONObject(JsonUtils.toJSON(item));
                try {
                    // ad icon
                    if (ImgLoader.getInstance().exists(item.iconurl)) {
                        // The cached icon is named by the MD5 of the URL's last path segment, e.g.
                        // b.png for a/b.png.
                        String iconName = item.iconurl.substring(
                                item.iconurl.lastIndexOf("/") == -1 ? 0 : item.iconurl
                                        .lastIndexOf("/") + 1, item.iconurl.length());
                        itemObject.putOpt("icon", "file:///"
                                + Constant.publicResourceDir + EncryptUtils.encryptMD5(iconName));
                    } else if (!TextUtils.isEmpty(item.iconurl)) {
                        itemObject.putOpt("icon", item.iconurl);
                    } else {
                        itemObject.putOpt("icon", "file:///android_res/drawable/tellelor_placeholder.png");
                    }
                    // With coins shown, the page gets the raw coins and the exchange rate to
                    // combine itself; otherwise coins carries the offer start text instead of a
                    // number.
                    if (SelfConstant.showCoins) {
                        itemObject.putOpt("coins", item.coins);
                        itemObject.putOpt("exchange", SelfConstant.exchange);
                    } else {
                        itemObject.putOpt("coins", offerStart);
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
        return "offer";
    }

    /**
     * Returns an empty object while no offer has been chosen. Otherwise it marks the detail page
     * as showing, which makes the next back press return to the wall. It then fills the title,
     * descriptions, icon and reward text, taking offer_ texts when they are non-empty.
     */
    public JSONObject getTaskDetailData() {
        JSONObject json = new JSONObject();
        if (currentOffer != null) {
            try {
                showingTaskDetail = true;
                currentOffer.res = currentOffer.icon;
                String offerTipEarn = activity
                        .getString(R.string.tellelor_offer_tip_earn);
                String offerNext = activity.getString(R.string.tellelor_offer_next);

                json.putOpt("showTaskTitle", 0);
                // The reward is coins times exchange cast to int: 5 coins at a rate of 1.5 give
                // 7.5, sent as 7.
                if (SelfConstant.showCoins) {
                    json.putOpt("offerTipEarn", offerTipEarn + " "
                            + (int) (currentOffer.coins * SelfConstant.exchange));
                    json.putOpt("offerCoins", SelfConstant.currencyUnit);
                } else {
                    json.putOpt("offerTipEarn", offerNext);
                    json.putOpt("offerCoins", "");
                }
                // Same icon choice as in the list: cached file, then remote URL, then placeholder.
                if (ImgLoader.getInstance().exists(currentOffer.iconurl)) {
                    String iconName = currentOffer.iconurl.substring(
                            currentOffer.iconurl.lastIndexOf("/") == -1 ? 0
                                    : currentOffer.iconurl.lastIndexOf("/") + 1,
                            currentOffer.iconurl.length());
                    json.putOpt("icon", "file://" + Constant.publicResourceDir + EncryptUtils.encryptMD5(iconName));
                } else if (!TextUtils.isEmpty(currentOffer.iconurl)) {
                    json.putOpt("icon", currentOffer.iconurl);
                } else {
                    json.putOpt("icon", "file:///android_res/drawable/tellelor_placeholder.png");
                }
                if (!TextUtils.isEmpty(currentOffer.offer_ldesc)) {
                    json.putOpt("ldesc", currentOffer.offer_ldesc);
                } else {
                    json.putOpt("ldesc", currentOffer.ldesc);
                }
                if (!TextUtils.isEmpty(currentOffer.offer_sdesc)) {
                    json.putOpt("sdesc", currentOffer.offer_sdesc);
                } else {
                    json.putOpt("sdesc", currentOffer.sdesc);
                }
                if (!TextUtils.isEmpty(currentOffer.offer_title)) {
                    json.putOpt("title", currentOffer.offer_title);
                } else {
                    json.putOpt("title", currentOffer.title);
                }
                // Event reporting has its own catch for any exception, so a failure there still
                // returns the built JSON.
                try {
                    DLog.d("adboost", "offer", null, "show==>" + currentOffer.pkgname);
                    if (SelfConstant.hasDataAgent) {
                        EventUtils.event("offer", null, "show", currentOffer);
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
     * Does nothing without a chosen offer. gotoAction and the click event share one try, so when
     * gotoAction throws, the click is not recorded.
     */
    public void gotoFollow() {
        if (currentOffer != null) {
            currentOffer.res = currentOffer.icon;
            try {
                ActionUtils.gotoAction(activity, currentOffer, "offer");
                DLog.d("adboost", "offer", null, "click==>" + currentOffer.pkgname);
                if (SelfConstant.hasDataAgent) {
                    EventUtils.event(getPlacementId(), null, "click", currentOffer);
                }
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    /**
     * Ignores an unloaded list and positions at or past its end. Otherwise the offer becomes
     * currentOffer and is followed at once, without the detail page being shown.
     */
    public void gotoMarketByOffer(int position) {
        if (offerList != null && (offerList.size() > position)) {
            currentOffer = offerList.get(position);
            currentOffer.res = currentOffer.icon;
            gotoFollow();
        }
    }

    public void gotoOffer() {
        // Cleared before the wall loads, so back presses on the wall take the true branch below.
        showingTaskDetail = false;
        webView.loadUrl(getOfferUrl("offerwall.htm"));
    }

    /**
     * Only selects the offer and loads the page; showingTaskDetail turns true later, inside
     * getTaskDetailData.
     */
    public void gotoTaskDetial(int position) {
        if (offerList != null && (offerList.size() > position)) {
            currentOffer = offerList.get(position);
            webView.loadUrl(getOfferUrl("taskdetail.htm"));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back on the detail page reloads the wall, clears the flag and yields false; on the wall
        // it yields true, the same value the base class gives.
        if (showingTaskDetail) {
            showingTaskDetail = false;
            webView.loadUrl(getOfferUrl("offerwall.htm"));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Must run first, because the base onCreate creates webView before loadUrl below uses it.
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        if (activity != null && activity.getIntent() != null) {
            Intent intent = activity.getIntent();
            uniqueId = intent.getStringExtra("unique_id");
            taskType = intent.getIntExtra("ad_task_type", 0);
        }

        try {
            // Reset here because the static flag may still be true from an earlier instance.
            showingTaskDetail = false;
            webView.loadUrl(getOfferUrl("offerwall.htm"));
            // The shared bridge config is cleared, then OfferModule is registered under
            // OfferBridge; onResume repeats this.
            JSBridge.getConfig().clear();
            JSBridge.getConfig().setProtocol("OfferBridge")
                    .registerModule(OfferModule.class);
            String action = AppStart.mApp.getPackageName()
                    + ".offer.displayed:" + uniqueId;
            Intent intent = new Intent(action);
            AppStart.mApp.sendBroadcast(intent);
        } catch (Exception e) {
            DLog.e(e);
        }
        try {
            DLog.d("adboost", "offer", null, "show");
            if (SelfConstant.hasDataAgent) {
                // A wall-level show event, with no offer attached.
                EventUtils.event("offer", null, "show", null);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The dismissed action carries the same unique_id as the displayed one, built the same
            // way.
            String action = AppStart.mApp.getPackageName()
                    + ".offer.dismissed:" + uniqueId;
            Intent intent = new Intent(action);
            AppStart.mApp.sendBroadcast(intent);
        } catch (Exception e) {
            DLog.e(e);
        }
        try {
            DLog.d("adboost", "offer", null, "close");
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("offer", null, "close", null);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public void onResume() {
        // Registers OfferModule again on each resume, in case the shared config was changed
        // meanwhile, then reloads whichever page is current, wall or detail.
        JSBridge.getConfig().clear();
        JSBridge.getConfig().setProtocol("OfferBridge")
                .registerModule(OfferModule.class);
        webView.reload();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

}
