/*
 * Gives one shared access point that passes action navigation, offer checks and the exit-ad flag
 * straight through to the adboost classes, keeping no state of its own.
 */
package com.tellelor.sdk.ads;

import com.tellelor.sdk.adboost.ExitAd;
import com.tellelor.sdk.adboost.SelfAgent;
import com.tellelor.sdk.adboost.utils.ActionUtils;

public class AdBoostModule {

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is built
     * lazily and the JVM's class initialization makes that one-time creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AdBoostModule instance = new AdBoostModule();

    }

    private AdBoostModule() {
    }

    public static AdBoostModule getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Goto target action.
     */
    public void gotoAction(String action) {
        ActionUtils.gotoAction(action);
    }

    /**
     * Get if has offer.
     */
    public boolean hasOffer() {
        return SelfAgent.hasOffer();
    }

    /**
     * Get if has show exit.
     */
    public boolean hasShowExit() {
        return ExitAd.getInstance().hasShowExit;
    }
}
