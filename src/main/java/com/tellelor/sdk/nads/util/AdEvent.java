package com.tellelor.sdk.nads.util;

import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.data.statistics.adeffect.AdEffectLog;

/** Hands an ad's event (init, load, fetched, failed, show, click, close) on to the ad-effect log. */
public class AdEvent {
    public static void event(AdBase ad, String event) {
        AdEffectLog.getInstance().send(ad.type, event, ad.page, ad.name);
    }
}
