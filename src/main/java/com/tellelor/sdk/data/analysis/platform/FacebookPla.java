/*
 * Reads the FACEBOOK_SWITCH manifest flag and only logs it under DLog debug; nothing else is
 * started or configured.
 */
package com.tellelor.sdk.data.analysis.platform;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.tellelor.sdk.plugin.AppStart;

public class FacebookPla {
    
    public static void applicationOnCreate() {
        boolean facebookSwitch = AppUtils.getMetaDataBoolean(AppStart.mApp, "FACEBOOK_SWITCH");
        
        if (DLog.isDebug()) {
            DLog.d("FacebookPla switch==>" + facebookSwitch);
        }
    }
}
