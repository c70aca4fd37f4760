/* Stand-in for the InMobi SDK's InMobiAdRequestStatus: why a load failed. Not the vendor's code. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
