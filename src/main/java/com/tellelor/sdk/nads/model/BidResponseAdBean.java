/*
 * Wraps one Facebook bidding response with its ad base and two timestamps: the bid expires 30
 * minutes after bidResponseTime, while load expiry is judged per ad name by AdTimeOutHelper from
 * adLoadedTime.
 */
package com.tellelor.sdk.nads.model;

import com.facebook.ads.Ad;
import com.facebook.bidding.FBAdBidResponse;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.service.AdTimeOutHelper;

public class BidResponseAdBean {

    // 基本信息
    public AdBase adBase;

    // fbidding竞价返回时间, 返回超过30minite, 竞价超时
    public long bidResponseTime;
    // 广告请求成功时间, 由AdTimeOutHelper判断是否超时
    public long adLoadedTime;

    public FBAdBidResponse bidResponse;
    public Ad ad;


    /**
     * Rejects a null adBase or bidResponse so later adBase.name reads cannot fail.
     */
    public BidResponseAdBean(AdBase adBase, long bidResponseTime, FBAdBidResponse bidResponse) {
        if (adBase == null || bidResponse == null) {
            throw new NullPointerException("AdBase or FBAdBidResponse is null");
        }
        this.adBase = adBase;
        this.bidResponseTime = bidResponseTime;
        this.bidResponse = bidResponse;
    }

    public boolean isAdLoadedTimeOut() {
        return AdTimeOutHelper.getInstance()
                .isAdLoadedTimeOut(adBase.name, adLoadedTime);
    }

    public boolean isResponseTimeOut() {
        // A bidResponseTime of 0 or less never expires; 30 * 60 * 1000 = 1,800,000 ms.
        return bidResponseTime > 0
                && System.currentTimeMillis() - bidResponseTime > 30 * (60 * 1000);
    }
}
