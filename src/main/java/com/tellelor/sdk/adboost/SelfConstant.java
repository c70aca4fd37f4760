package com.tellelor.sdk.adboost;

/** The self-promotion settings: coins, push switches, the template folders (set by AdConfig). */
public final class SelfConstant {
    public static float exchange = 1f;
    public static String currencyUnit = "";
    public static boolean showCoins = true;
    public static boolean pushEnable = true;
    public static boolean hasPushInterstitial = false;
    public static boolean hasDataAgent = false;
    public static String templatePath = "";
    public static String upZipTemplatePath = "";
}
