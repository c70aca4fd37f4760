package com.tellelor.sdk.nads.util;

import com.tellelor.sdk.nads.model.AdMaxImpressions;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.plugin.AppStart;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Keeps how often a network ad was shown today, so max_impressions holds across starts. */
public class AdImpressionsUtil {
    private static String key(AdsData ad) {
        return "impressions_" + ad.type + ad.name + ad.adId;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static void save(AdsData ad) {
        AppStart.cache.putSerializable(key(ad), ad.current_impressions);
        AppStart.cache.put(key(ad) + "_day", today());
    }

    /** takes today's count over when the stored limit is the same rule as the current one */
    public static void setHadImpressions(AdsData ad) {
        Object stored = AppStart.cache.getSerializable(key(ad));
        if (stored instanceof AdMaxImpressions && today().equals(AppStart.cache.getString(key(ad) + "_day"))
                && ((AdMaxImpressions) stored).compare(ad.current_impressions)) {
            ad.current_impressions.had_impressions = ((AdMaxImpressions) stored).had_impressions;
        }
    }
}
