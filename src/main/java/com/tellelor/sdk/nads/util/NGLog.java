/*
 * Writes a prefix and the ad's text to the debug log, only while DLog reports debug mode.
 */
package com.tellelor.sdk.nads.util;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;

public class NGLog {
    public static void d(String prefix, AdBase ad) {
        if (DLog.isDebug()) {
            DLog.d(prefix + ad);
        }
    }
}
