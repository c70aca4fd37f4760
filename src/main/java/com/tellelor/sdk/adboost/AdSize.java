/*
 * Describes a banner size in dp and converts it to pixels for a given context. Fixed sizes scale
 * by device density. The SMART_BANNER markers fall back to full width and to a height picked from
 * the screen's shorter side.
 */
package com.tellelor.sdk.adboost;

import android.content.Context;
import android.util.DisplayMetrics;

import com.common.utils.DeviceUtils;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * -1 and -2 are markers, not dimensions. getWidthInPixels passes -1 through unchanged, and
     * getHeightInPixels replaces -2 with computeAdaptiveHeight.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(320, 250);
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 获取自适应高度
     * @param context 上下文
     * @return 高度
     */
    private static int computeAdaptiveHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Uses the shorter side so the result is the same in portrait and landscape. For example,
        // 1080x1920 px at density 3 gives 360 dp, so the height is 50 dp, or 150 px; a shorter
        // side of 800 dp gives 90 dp.
        int dpWidth = (int) ((displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels) / displayMetrics.density);
        int height = 50;
        if (dpWidth < 320 || dpWidth >= 468) {
            if (dpWidth >= 468 && dpWidth < 728) {
                height = 60;
            } else if (dpWidth >= 728) {
                height = 90;
            }
        }
        return (int) (height * displayMetrics.density);
    }

    /**
     * 获取方向
     * @param context 上下文
     * @return 方向
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 获取高度
     * @param context 上下文
     * @return 结果
     */
    public int getHeightInPixels(Context context) {
        if (height != -2) {
            return (int) (height * DeviceUtils.getDensity(context));
        }
        return computeAdaptiveHeight(context);
    }

    /**
     * 获取宽度
     * @param context 上下文
     * @return 结果
     */
    public int getWidthInPixels(Context context) {
        if (width != -1) {
            return (int) (width * DeviceUtils.getDensity(context));
        }
        return -1;
    }
}
