/* Stand-in for the Facebook Audience Network SDK's AdSettings: test devices, kept for the session; the audience flags change nothing here. Not the vendor's code. */
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdSettings {
    static final Set<String> testDevices = new LinkedHashSet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String hash) {
        testDevices.add(hash);
    }

    public static void setMixedAudience(boolean mixed) {
    }

    public static void setIsChildDirected(boolean child) {
    }
}
