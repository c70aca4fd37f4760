/*
 * Holds static screen metrics that init(Context) fills: the density, the width and height in
 * pixels, and a banner class picked from the smaller side in dp. Until init runs, density is 1,
 * both sizes are 0 and the class is 320.
 */
package com.tellelor.sdk.ads.common;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's metrics, and the banner size class its smallest width (dp) allows: 320, 468 or 728. */
public class AdSize {
    public enum AdBannerSize {
        ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728
    }

    public static float density = 1f;
    public static AdBannerSize adSize = AdBannerSize.ADSIZE_UNIT_320;
    private static int widthPixels;
    private static int heightPixels;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        // Example: 1080x1920 at density 3 gives 360 dp, so class 320, while 1600x2560 at density 2
        // gives 800 dp, so class 728.
        int dpWidth = (int) (Math.min(widthPixels, heightPixels) / density);
        adSize = dpWidth >= 728 ? AdBannerSize.ADSIZE_UNIT_728
                : dpWidth >= 468 ? AdBannerSize.ADSIZE_UNIT_468 : AdBannerSize.ADSIZE_UNIT_320;
    }

    public static int getWidthPixels() {
        return widthPixels;
    }

    public static int getHeightPixels() {
        return heightPixels;
    }
}
