/*
 * Base for interstitial adapters: show records the page on the ad data, and setImageWidth sizes a
 * native-style interstitial layout. setImageWidth finds a media view and a root layout by resource
 * id inside the given view. On a tablet it scales a 480 by 800 design box to fit 90% of the screen
 * and sizes both views from that box. On other devices it only caps the media image at the screen
 * width.
 */
package com.tellelor.sdk.nads.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.utils.DeviceUtils;
import com.tellelor.sdk.R;
import com.tellelor.sdk.ads.common.AdSize;
import com.tellelor.sdk.plugin.AppStart;

public abstract class InterstitialAdAdapter extends AdAdapter{

    /**
     * 设置插屏图片的大小
     */
    public static void setImageWidth(ViewGroup nativeAdView ){

        View  mediaView = nativeAdView.findViewById(R.id.tellelor_nativeAdMedia);
        if(DeviceUtils.isPad(AppStart.mApp)){
            float padMaxWidthRatio = 0.9f; // pad的大小是屏幕的9/10
            float padMaxHeightRatio = 0.9f;

            float maxWidth = AdSize.getWidthPixels() * padMaxWidthRatio;
            float maxHeight = AdSize.getHeightPixels() * padMaxHeightRatio;// 屏幕的高度取可用的90%

            float interstitialRatio = 0.6f; // 宽高比的分界值
            float screenRatio = maxWidth / maxHeight;
            float imageMaxWidthRatio; // 设计宽度的缩放比例
            float imageMaxHeightRatio; // 设计高度的缩放比例
            float designImageWidth = 480;
            float designImageHeight = 800;
            // The design box has a ratio of 0.6, so the usable-area ratio decides which side
            // limits it. For example, 1200x1920 pixels leaves 1080x1728, a ratio of 0.625, which
            // is above 0.6. The scale is then 1728/800 = 2.16 and the box becomes 1036.8x1728. A
            // 1080x1920 screen instead gives a ratio of 0.5625, a scale of 972/480 = 2.025, and a
            // box of 972x1620.
            if (interstitialRatio < screenRatio) {
                imageMaxHeightRatio = maxHeight / designImageHeight; // 按高度缩放

                imageMaxWidthRatio = imageMaxHeightRatio;
            } else {
                imageMaxWidthRatio = maxWidth / designImageWidth; // 按宽度缩放
                imageMaxHeightRatio = imageMaxWidthRatio;
            }

            designImageWidth = designImageWidth * imageMaxWidthRatio;
            designImageHeight = designImageHeight * imageMaxHeightRatio;
            float maxMediaWidthRatio = 1024;// 媒体图片的设计宽度
            float maxMediaHeightRatio = 500;// 媒体图片的设计高度
            float imageRatio =  designImageWidth / designImageHeight;

            // 媒体图片的最大宽度
            float mediaWidth;
            // Compares the 1024:500 media shape with the scaled box. In the else branch the
            // expression reduces to designImageWidth, so the media may be as wide as the box.
            if( maxMediaWidthRatio /  maxMediaHeightRatio < imageRatio){
                float scale = designImageHeight / maxMediaHeightRatio;
                mediaWidth =  maxMediaWidthRatio * scale;
            }else{
                mediaWidth = maxMediaWidthRatio * (designImageWidth / maxMediaWidthRatio);
            }


            View mRootLayout =   nativeAdView.findViewById(R.id.tellelor_rootLayout);
            // The LayoutParams class follows the root view's own type. A root of any other type
            // keeps its current size.
            if(mRootLayout instanceof RelativeLayout){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)designImageWidth, (int)designImageHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                mRootLayout.setLayoutParams(layoutParams);
            }else if(mRootLayout instanceof FrameLayout){
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)designImageWidth, (int)designImageHeight);
                mRootLayout.setLayoutParams(layoutParams);
            }

            if(mediaView instanceof ImageView){
                ((ImageView) mediaView).setMaxWidth((int)mediaWidth);
            }
        }else{
            // On non-tablet devices the media image may be as wide as the whole screen.
            if(mediaView instanceof  ImageView){
                ((ImageView)mediaView).setMaxWidth(AdSize.getWidthPixels());
            }
        }

    }

    /**
     * Only stores the page on the inherited adData, which must be non-null by this call.
     */
    public void show(String page) {
        adData.page = page;
    }
}
