/*
 * Static bridge entry points that cast the given JsModel to OfferModelView and forward each call
 * to it, so a model of any other type fails with ClassCastException. The two data getters return
 * text through String.valueOf, where null becomes "null". The remaining calls pass either a list
 * position or nothing.
 */
package com.tellelor.sdk.adboost.module;

import com.common.utils.jsbridge.JsModel;
import com.tellelor.sdk.adboost.modelview.OfferModelView;

/** What offerwall.htm and taskdetail.htm call on the offer wall through JSBridge ("OfferBridge"). */
public class OfferModule {
    public static String getOfferDatas(JsModel model) {
        return String.valueOf(((OfferModelView) model).getOfferDatas());
    }

    public static String getTaskDetailData(JsModel model) {
        return String.valueOf(((OfferModelView) model).getTaskDetailData());
    }

    public static void gotoMarketByOffer(JsModel model, int position) {
        ((OfferModelView) model).gotoMarketByOffer(position);
    }

    public static void gotoTaskDetial(JsModel model, int position) {
        ((OfferModelView) model).gotoTaskDetial(position);
    }

    public static void gotoOffer(JsModel model) {
        ((OfferModelView) model).gotoOffer();
    }

    public static void gotoFollow(JsModel model) {
        ((OfferModelView) model).gotoFollow();
    }

    public static void finish(JsModel model) {
        ((OfferModelView) model).finish();
    }
}
