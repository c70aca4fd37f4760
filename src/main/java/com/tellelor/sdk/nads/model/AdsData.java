/*
 * Model for one configured ad entry, extending AdBase with a score, priority fields and impression
 * limits. Its list fields start empty rather than null. isSameOne treats two entries as the same
 * when name, type and adId all match.
 */
package com.tellelor.sdk.nads.model;

import com.tellelor.sdk.ads.model.AdBase;

import java.util.ArrayList;

/** A configured network ad (adopt.*.adnet[]): its score, priorities and impression limits. */
public class AdsData extends AdBase {
    public double score;
    public int current_priority;
    public String condition;
    /**
     * Starts empty, so code iterating it needs no null check.
     */
    public ArrayList<AdMaxImpressions> maxImpressionsList = new ArrayList<AdMaxImpressions>();
    public AdMaxImpressions current_impressions = new AdMaxImpressions();
    public ArrayList<Priority> priorityList = new ArrayList<Priority>();

    public AdsData(String name, String type) {
        super(name, type);
    }

    public boolean isSameOne(AdBase other) {
        return other != null && eq(name, other.name) && eq(type, other.type) && eq(adId, other.adId);
    }

    /**
     * Null-safe equality: two nulls match; null and a value do not.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
