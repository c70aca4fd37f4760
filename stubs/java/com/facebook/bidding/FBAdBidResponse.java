/* Stand-in for the Facebook bidding kit's FBAdBidResponse: a bid (price, payload to load the ad from) or a failure (HTTP status, message). Not the vendor's code. */
package com.facebook.bidding;

public class FBAdBidResponse {
    private final String placementId;
    private final boolean success;
    private final double price;
    private final String payload;
    private final int httpStatus;
    private final String error;

    FBAdBidResponse(String placementId, double price, String payload) {
        this.placementId = placementId;
        this.success = true;
        this.price = price;
        this.payload = payload;
        this.httpStatus = 200;
        this.error = null;
    }

    FBAdBidResponse(String placementId, int httpStatus, String error) {
        this.placementId = placementId;
        this.success = false;
        this.price = 0;
        this.payload = null;
        this.httpStatus = httpStatus;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getPrice() {
        return price;
    }

    public String getPayload() {
        return payload;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getHttpStatusCode() {
        return httpStatus;
    }

    public String getErrorMessage() {
        return error;
    }

    // win and loss notices go to the bidder's server; the stand-in has none to tell
    public void notifyWin() {
    }

    public void notifyLoss() {
    }
}
