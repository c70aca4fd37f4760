package com.zenratra.ads;

public class Constants {
    public static final String TAG = "zenratra ";

    /** the intent extra of AdActivity that holds the ad type, and its values */
    public static final String adType = "adType";
    public static final String interstitial = "interstitial";
    public static final String video = "video";

    /** the folder of the videos in the disk cache */
    public static final String resourceUrl = "zenratra";

    /** the ad server FineSdk asks for ads at init */
    public static final String serverUrl = "https://ads.zenratra.example/v1/init";

    public static String appkey;
    public static String publicResourceDir;
}
