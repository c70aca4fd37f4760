/* Stand-in for the Facebook bidding kit's FBAdBidRequest: answers getFBBid on the main looper with a response computed from the request (a bid when the placement id is "<appId>_..." of the app and platform asking, an HTTP 400 otherwise). Not the vendor's code. */
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class FBAdBidRequest {
    private final String appId;
    private final String placementId;
    private final FBAdBidFormat format;
    private String platformId;

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
    }

    public FBAdBidRequest withPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public void getFBBid(final BidResponseCallback callback) {
        final FBAdBidResponse response;
        if (TextUtils.isEmpty(appId) || placementId == null || !placementId.startsWith(appId + "_")
                || placementId.length() == appId.length() + 1 || format == null) {
            response = new FBAdBidResponse(placementId, 400, "Invalid app id, placement id or format");
        } else if (platformId != null && !platformId.equals(appId)) {
            response = new FBAdBidResponse(placementId, 400, "Platform id does not match the app id");
        } else {
            // the price rises with the format's floor and varies by placement: 1.00x to 1.99x the floor
            double price = format.floor * (1 + (placementId.hashCode() & 0x7fffffff) % 100 / 100.0);
            response = new FBAdBidResponse(placementId, price, placementId + "|" + format + "|" + price);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.handleBidResponse(response));
    }

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }
}
