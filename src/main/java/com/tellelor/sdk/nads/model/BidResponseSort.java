package com.tellelor.sdk.nads.model;

import java.util.Comparator;

public class BidResponseSort implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        BidResponseAdBean bidResponseAdBean1 = (BidResponseAdBean) obj1;
        BidResponseAdBean bidResponseAdBean2 = (BidResponseAdBean) obj2;

        return bidResponseAdBean1.bidResponse.getPrice() < bidResponseAdBean2.bidResponse.getPrice()
                ? 1 : -1;
    }

}
