/* Stand-in for the Facebook Audience Network SDK's CacheFlag: what to pre-cache with an ad. Not the vendor's code. */
package com.facebook.ads;

import java.util.EnumSet;

public enum CacheFlag {
    ICON, IMAGE, VIDEO;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}
