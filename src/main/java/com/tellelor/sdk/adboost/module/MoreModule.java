/*
 * Static entry points that cast the bridge's JsModel to MoreModelView and forward each call, so a
 * model of another type fails with ClassCastException.
 */
package com.tellelor.sdk.adboost.module;

import com.common.utils.jsbridge.JsModel;
import com.tellelor.sdk.adboost.modelview.MoreModelView;

/** What morewall.htm calls on the more-games screen through JSBridge ("MoreBridge"). */
public class MoreModule {
    public static String getMoreDatas(JsModel model) {
        // String.valueOf turns a null result into the text "null".
        return String.valueOf(((MoreModelView) model).getMoreDatas());
    }

    public static void gotoMarketByMore(JsModel model, int position) {
        ((MoreModelView) model).gotoMarketByMore(position);
    }

    public static void finish(JsModel model) {
        ((MoreModelView) model).finish();
    }
}
