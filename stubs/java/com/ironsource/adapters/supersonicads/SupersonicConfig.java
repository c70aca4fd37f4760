/* Stand-in for the class AdPlatform probes to find ironSource; nothing calls into it. Not the vendor's code. */
package com.ironsource.adapters.supersonicads;

public final class SupersonicConfig {
    private SupersonicConfig() {
    }
}
