package com.tellelor.sdk.adboost.module;

import com.common.utils.jsbridge.JsModel;
import com.tellelor.sdk.adboost.modelview.DetailModelView;

/** What taskdetail.htm calls on the task screen through JSBridge ("OfferBridge"): the offer module's names. */
public class DetailModule {
    public static String getTaskDetailData(JsModel model) {
        return String.valueOf(((DetailModelView) model).getTaskDetailData());
    }

    public static void gotoFollow(JsModel model) {
        ((DetailModelView) model).gotoFollow();
    }

    /** the task screen has no wall behind it: going back to the offers closes it */
    public static void gotoOffer(JsModel model) {
        ((DetailModelView) model).finish();
    }

    public static void finish(JsModel model) {
        ((DetailModelView) model).finish();
    }
}
