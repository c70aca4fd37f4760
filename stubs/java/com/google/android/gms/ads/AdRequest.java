/* Stand-in for the Google Mobile Ads SDK's AdRequest: the targeting a load is made with (test device, child-directed flag, maximum content rating). Not the vendor's code. */
package com.google.android.gms.ads;

import java.util.Arrays;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    final String testDevice;
    final boolean childDirected;
    final String maxAdContentRating;

    private AdRequest(Builder b) {
        testDevice = b.testDevice;
        childDirected = b.childDirected;
        maxAdContentRating = b.maxAdContentRating;
    }

    // a request is valid when its rating, if any, is one of the known ones
    boolean isValid() {
        return maxAdContentRating == null || Arrays.asList("G", "PG", "T", "MA").contains(maxAdContentRating);
    }

    public static final class Builder {
        private String testDevice;
        private boolean childDirected;
        private String maxAdContentRating;

        public Builder addTestDevice(String deviceId) {
            testDevice = deviceId;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag) {
            childDirected = tag;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            maxAdContentRating = rating;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
