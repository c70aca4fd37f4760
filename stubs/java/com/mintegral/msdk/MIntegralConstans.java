/* Stand-in for the class AdPlatform probes to find Mintegral (Mobvista); nothing calls into it. Not the vendor's code. */
package com.mintegral.msdk;

public final class MIntegralConstans {
    private MIntegralConstans() {
    }
}
