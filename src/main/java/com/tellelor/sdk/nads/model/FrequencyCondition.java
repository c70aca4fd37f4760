package com.tellelor.sdk.nads.model;

/** A frequency entry: "start:N,len:M" in value and the gap between shows (s). */
public class FrequencyCondition extends AdCondition {
    /**
     * start and len are read from value's text, not from fields.
     */
    public int ad_gap;
}
