/*
 * Sizes a banner's container, square icon and title and description text from the configured
 * banner style and the current ad size. Dp values are multiplied by AdSize.density and truncated
 * to whole pixels.
 */
package com.tellelor.sdk.ads.common;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelor.sdk.nads.service.AdConfigService;

public class BannerParam {
    public RelativeLayout.LayoutParams params;
    public ViewGroup.LayoutParams paramIcon;
    public TextView adTitleTextView;
    public TextView adDescTextView;

    /**
     * Expects paramIcon and both text views to be set already; otherwise a NullPointerException is
     * thrown. The params field is replaced with a new object, while paramIcon is changed in place.
     */
    public static void setParam(BannerParam bannerParam) {
        // Style 0 keeps a fixed 320x50 dp box whatever AdSize.adSize is. For example, density 2.0
        // gives 640x100 px with an 84 px icon.
        if (AdConfigService.banner_style == 0) {
            bannerParam.params = new RelativeLayout.LayoutParams((int) (320 * AdSize.density),
                    (int) (50 * AdSize.density));
            bannerParam.paramIcon.height = (int) (42 * AdSize.density);
            bannerParam.paramIcon.width = (int) (42 * AdSize.density);
            // The one-argument setTextSize is in sp, so text follows the user's font scale while
            // box sizes use only density.
            bannerParam.adTitleTextView.setTextSize(12);
            bannerParam.adDescTextView.setTextSize(10);
        } else {
            // Other styles fill the parent's width and take their height from the ad size, with
            // the icon 8 dp shorter than the banner.
            switch (AdSize.adSize) {
                case ADSIZE_UNIT_468: //468*60
                    bannerParam.params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (60 * AdSize.density)
                    );
                    bannerParam.paramIcon.height = (int) (52 * AdSize.density);
                    bannerParam.paramIcon.width = (int) (52 * AdSize.density);
                    bannerParam.adTitleTextView.setTextSize(14);
                    bannerParam.adDescTextView.setTextSize(12);
                    break;
                case ADSIZE_UNIT_728: //728*90
                    bannerParam.params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (90 * AdSize.density)
                    );
                    bannerParam.paramIcon.height = (int) (82 * AdSize.density);
                    bannerParam.paramIcon.width = (int) (82 * AdSize.density);
                    bannerParam.adTitleTextView.setTextSize(16);
                    bannerParam.adDescTextView.setTextSize(14);
                    break;
                // Any other size, including 320x50, falls back to a 50 dp strip. The cast
                // truncates, so density 1.33 gives 66 px, not 67.
                default:
                    bannerParam.params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (50 * AdSize.density)
                    );
                    bannerParam.paramIcon.height = (int) (42 * AdSize.density);
                    bannerParam.paramIcon.width = (int) (42 * AdSize.density);
                    bannerParam.adTitleTextView.setTextSize(12);
                    bannerParam.adDescTextView.setTextSize(10);
            }
        }
    }
}
