package com.tellelor.sdk.nads.ad;

import com.tellelor.sdk.nads.model.BidResponseAdBean;

/** An adapter that bids against the waterfall (Facebook bidding). */
public interface BiddingAdapter {
    BidResponseAdBean getMaxBidResponseAdBean();

    boolean isFbidPriceSuccess();

    void loss(BidResponseAdBean bean);

    void win(BidResponseAdBean bean);
}
