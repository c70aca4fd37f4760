/*
 * Orders AdsData highest first by current_priority * 10000 + score, so one priority step outweighs
 * any score difference below 10000.
 */
package com.tellelor.sdk.nads.model;

import java.util.Comparator;

public class AdsSort implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        AdsData adData1 = (AdsData) obj1;
        AdsData adData2 = (AdsData) obj2;

        // 按 current_priority * 10000 + score 降序排列
        return Double.compare(adData2.current_priority * 10000 + adData2.score, adData1.current_priority * 10000 + adData1.score);
    }

}
