package com.appsflyer;

import java.util.Map;

/** Stand-in for the AppsFlyer SDK, written for this project from its callers; not AppsFlyer's code. */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
