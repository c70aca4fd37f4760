package com.tellelor.sdk.ads.model;

import com.tellelor.sdk.plugin.Condition;

/** A delay_ctrl entry: per-network before/after weights, delay times and types. */
public class ConditionDelay extends Condition {
    public String posweight;
    /**
     * These are kept as the text strings the config gives.
     */
    public String delaytime;
    public String delaytype;
}
