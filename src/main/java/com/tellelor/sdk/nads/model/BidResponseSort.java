/*
 * Orders bid responses by price, highest first, through Double.compare with the arguments swapped;
 * both items must be BidResponseAdBean.
 */
package com.tellelor.sdk.nads.model;

import java.util.Comparator;

public class BidResponseSort implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        BidResponseAdBean bidResponseAdBean1 = (BidResponseAdBean) obj1;
        BidResponseAdBean bidResponseAdBean2 = (BidResponseAdBean) obj2;

        return Double.compare(bidResponseAdBean2.bidResponse.getPrice(), bidResponseAdBean1.bidResponse.getPrice());
    }

}
