/*
 * Turns a SelfAdData into an Intent and launches it. getIntent branches on tasktype and action: a
 * market intent, the AdActivity webview, a browser view, SelfAgent's more or offer screens (which
 * launch nothing here), or a social follow intent. When no intent results, it falls back to
 * viewing weburl. Every URL goes through buildUrl, which fills placeholders and adds a Play
 * referrer. gotoAction first records the click through TaskUtils.addTaskData, then starts the
 * intent, and retries with weburl if anything throws.
 */
package com.tellelor.sdk.adboost.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.tellelor.sdk.adboost.AdActivity;
import com.tellelor.sdk.adboost.SelfAgent;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.model.SelfMarketInfo;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.Constant;
import com.tellelor.sdk.plugin.MarketInfo;

/**
 * Description:APP事件处理
 */
public final class ActionUtils {

    /**
     * Package Name:跳转应用商店
     *
     * @param data --
     * @return --
     */
    private static Intent getMarketIntent(SelfAdData data) {
        Intent intent = null;
        SelfMarketInfo selfmarket = data.market;
        if (selfmarket != null) {//market
            // The main key is tried before the other keys, in list order. A key counts only if
            // Constant.marketInfos has an entry and AppUtils.isInstallPackage accepts its pkgname.
            // With no such key this returns null, and getIntent falls back to weburl.
            MarketInfo market = null;
            // main
            if (data.market.main != null) {
                MarketInfo temp = Constant.marketInfos.get(data.market.main);
                if (temp != null && AppUtils.isInstallPackage(AppStart.mApp, temp.pkgname))
                    market = temp;
            }
            // other
            if (market == null && data.market.other != null) {
                for (String element : data.market.other) {
                    MarketInfo temp = Constant.marketInfos.get(element);
                    //install?
                    if (temp != null && AppUtils.isInstallPackage(AppStart.mApp, temp.pkgname)) {
                        market = temp;
                        break;
                    }
                }
            }
            if (market != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(market.uri, data, data.adtype)));
                // Pins the view intent to the chosen market app, so another handler of the same
                // URI is not picked.
                intent.setPackage(market.pkgname);
            }
        }
        return intent;
    }

    private static String buildUrl(String adUrl, SelfAdData data, String adtype) {
        String url = adUrl;
        if (!TextUtils.isEmpty(url)) {
            try {
                if (url.contains("play.google.com")) {
                    // Skips the append when the stored url already carries a utm_source referrer,
                    // so it is not doubled.
                    if (!url.contains("referrer=utm_source")) {
                        url += "&referrer=utm_source%3D" + AppStart.mApp.getPackageName() + "%26utm_content%3D" + adtype + "%26utm_campaign%3D" + DeviceUtils.getBuildVersion();
                    }
                }
                // String.replace throws on a null replacement, so a null pkgname lands in the
                // catch and leaves later placeholders unreplaced.
                url = url.replace("$PKGNAME", data.pkgname);
                url = url.replace("$HostPKGNAME", AppStart.mApp.getPackageName());
                url = url.replace("$AdType", adtype);
                // $ACCOUNT gets the same value as $AdType. getFollowIntent passes the page or
                // social id as adtype, so there both placeholders become that id.
                url = url.replace("$ACCOUNT", adtype);
            } catch (Exception e) {
                // keep the url built so far
            }
        }

        DLog.d("market url==>" + url);

        return url;
    }

    /**
     * Description:social
     *
     * @param data --
     * @return --
     */
    private static Intent getFollowIntent(SelfAdData data) {
        String feature = data.feature;
        String socialid = data.socialid;
        String pageid = data.pageid;
        MarketInfo info = Constant.marketInfos.get(feature);
        Intent intent = null;
        if (info != null) {
            try {
                String url = "";
                // When isInstallPackage accepts the Facebook app, a page id takes priority over a
                // profile id. With neither id, url stays empty and no intent is built.
                if ("facebook".equals(feature) && AppUtils.isInstallPackage(AppStart.mApp, info.pkgname)) {
                    if (!TextUtils.isEmpty(pageid))
                        url = "fb://page/" + pageid;
                    else if (!TextUtils.isEmpty(socialid))
                        url = "fb://profile/" + socialid;
                } else {
                    // Other features use the web URL when isInstallPackage rejects the app, and
                    // the app URI otherwise.
                    if (!AppUtils.isInstallPackage(AppStart.mApp, info.pkgname))
                        url = info.weburl;
                    else
                        url = info.uri;
                }
                if (!TextUtils.isEmpty(url)) {
                    // The id passed as adtype decides which id fills the placeholders. A
                    // non-Facebook feature that has only a pageid gets no intent.
                    if ("facebook".equals(feature) && !TextUtils.isEmpty(pageid)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(url, data, pageid)));
                    }
                    else if (!TextUtils.isEmpty(socialid)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(url, data, socialid)));
                    }
                }
            } catch (Exception e) {
                DLog.e(e);
            }
        }
        // Stored in seconds for any non-empty feature, even when no MarketInfo matched or no
        // intent was built.
        if (!TextUtils.isEmpty(feature))
            AppStart.cache.putLong("last_click_time_" + feature, System.currentTimeMillis() / 1000);
        return intent;
    }

    /**
     * Description:跳转事件
     *
     * @param context --
     * @param data    --
     * @return Intent 可能为空；没有其他跳转且有 weburl 时为浏览器
     */
    public static Intent getIntent(Context context, SelfAdData data) {
        if (data == null)
            return null;
        Intent intent = null;
        // A tasktype other than install or follow builds nothing here and relies on the weburl
        // fallback below.
        if ("install".equals(data.tasktype)) {
            switch (data.action) {
                case "market":
                    intent = getMarketIntent(data);
                    break;
                case "webview":
                    intent = new Intent(context, AdActivity.class);
                    intent.putExtra("view_type", 5);
                    intent.putExtra("url", buildUrl(data.weburl, data, data.adtype));
                    break;
                case "browse":
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(data.weburl, data, data.adtype)));
                    break;
                case "more":
                    // Both cases return before the fallback and the flag, so getIntent gives null
                    // even if weburl is set.
                    SelfAgent.showMore();
                    return null;
                case "offer":
                    SelfAgent.showOffer(0);
                    return null;
                default:
                    break;
            }
        } else if ("follow".equals(data.tasktype)) {
            intent = getFollowIntent(data);
        }

        // Covers a market with no usable store, an empty follow result and an unknown action.
        if (intent == null && !TextUtils.isEmpty(data.weburl))
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(data.weburl, data, data.adtype)));

        // Callers pass an application context, for example AppStart.mApp, and starting an activity
        // from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (intent != null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void gotoAction(Context context, SelfAdData data, String adtype) {
        try {
            // Runs before the intent is resolved, so the click is recorded even when nothing is
            // launched, as with more or offer.
            TaskUtils.addTaskData(data, adtype);
            Intent intent = getIntent(context, data);
            if (intent != null)
                context.startActivity(intent);
        } catch (Exception e) {
            // Reached when task recording, intent building or startActivity throws. It builds a
            // plain browser intent from weburl.
            try {
                if (!TextUtils.isEmpty(data.weburl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(data.weburl, data, data.adtype)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e1) {
                DLog.e("gotoAction error ", e1);
            }
        }
    }


    public static void gotoAction(String placement) {
        SelfAdData data = DataAdapter.getNextSelfAdData(placement);
        if (data != null) {
            // Uses the application context and tags the task adtype as "interstitial".
            gotoAction(AppStart.mApp, data, "interstitial");
        }
    }
}
