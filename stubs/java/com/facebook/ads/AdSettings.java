/* Stand-in for the Facebook Audience Network SDK's AdSettings: test device and audience flags, kept for the session. Not the vendor's code. */
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdSettings {
    static final Set<String> testDevices = new LinkedHashSet<>();
    static boolean mixedAudience;
    static boolean childDirected;

    private AdSettings() {
    }

    public static void addTestDevice(String hash) {
        testDevices.add(hash);
    }

    public static void setMixedAudience(boolean mixed) {
        mixedAudience = mixed;
    }

    public static void setIsChildDirected(boolean child) {
        childDirected = child;
    }
}
