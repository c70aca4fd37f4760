/*
 * Ad format codes kept as string constants, running from "0" for an unknown format up to "10";
 * since they are strings, compare them with equals rather than ==.
 */
package com.tellelor.sdk.data.utils.constants;

public class AdType {
    public static final String UNKNOW = "0";
    public static final String ICON = "1";
    public static final String BANNER = "2";
    public static final String INTERSTITIAL = "3";
    public static final String NATIVE = "4";
    public static final String VIDEO = "5";
    public static final String TASK_OFFER = "6";
    public static final String TASK_MORE = "7";
    public static final String PUSH = "8";
    public static final String SELFNATIVE = "9";
    public static final String GIFT = "10";
}
