/* Stand-in for Smaato's BannerAdSize: the sizes the project asks for. Not the vendor's code. */
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50, LEADERBOARD_728x90
}
