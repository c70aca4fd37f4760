/*
 * Native-ad base that puts the bound ad content into a RelativeLayout of a fixed design size of
 * 320x250 density-scaled pixels. On show, it scales the layout uniformly to fit a target box and
 * translates it into place, with a ±90° rotation for directions 3 and 5. loadAd must run before
 * show, because it creates adLayout and fixes the static design size. bindView fills the layout
 * for the page before the geometry is computed.
 */
package com.tellelor.sdk.nads.ad;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.common.utils.ViewUtils;
import com.tellelor.sdk.ads.common.AdSize;
import com.tellelor.sdk.ads.common.Constant;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.plugin.AppStart;

public abstract class NativeAdAdapter extends AdAdapter{
    /**
     * Static, so every instance shares it; the first load sets it from the display density.
     */
    protected static int designWidth; // 区块的宽度
    protected static int designHeight; // 区块的高度
    public RelativeLayout adLayout;

    public abstract void bindView(String page);
    public View getNativeView(){
        return adLayout;
    }

    @Override
    public void loadAd(AdBase adBase) {
        // Layout setup below still runs even when the base class rejects the request.
        super.loadAd(adBase);
        // Computed only while both values are 0. For example, density 3 gives 960 by 750.
        if(designWidth ==0 && designHeight ==0){
            WindowManager wm = (WindowManager) AppStart.mApp.getSystemService(Context.WINDOW_SERVICE);
            // Without a WindowManager the method returns before creating adLayout, and the size
            // stays 0.
            if (wm == null) {
                return;
            }
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
            } else {
                display.getMetrics(metrics);
            }

            designWidth = (int)(320 * metrics.density);
            designHeight = (int)(250 *metrics.density);

        }
        // Created once per instance and reused on later loads.
        if (adLayout  == null) {
            adLayout = new RelativeLayout(AppStart.mApp);
            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                    designWidth, designHeight);
            adLayout.setLayoutParams(adLayoutParams);
            adLayout.setBackgroundColor(Constant.nativeBackgroundColor);
        }
    }

    /**
     * A width or height of -1 means use the full screen dimension; a margin of -1 means centre the
     * ad on that axis.
     */
    public void show(int layoutWidth, int layoutHeight, int layoutMarginLeft, int layoutMarginTop, String page) {
        bindView(page); // 将NativeAd的数据加到xml，然后加到adLayout
        int width = 0;
        int height = 0;
        // Direction 0 takes screen width and height as they are; any other value swaps them.
        if(Constant.screenDirection ==0){
            width = layoutWidth == -1? AdSize.getWidthPixels():layoutWidth;
            height  = layoutHeight == -1? AdSize.getHeightPixels():layoutHeight;
        }else {
            width = layoutWidth == -1? AdSize.getHeightPixels():layoutWidth;
            height  = layoutHeight == -1? AdSize.getWidthPixels():layoutHeight;
        }

        // Layout size is reset to the design size; the visible size comes only from scaleX and
        // scaleY.
        ViewGroup.LayoutParams adLayoutParams = adLayout.getLayoutParams();
        adLayoutParams.width = designWidth;
        adLayoutParams.height = designHeight;


        float designRatio = (1.0f*designWidth)/(1.0f*designHeight);
        float expectRatio = (1.0f*width)/(1.0f*height);
        float scaleRatio = 1.0f;
        // Fit-inside scaling: design 960x750 (ratio 1.28) into 1080x600 (ratio 1.8) is limited by
        // height, so 600/750 = 0.8 gives 768x600 with 156 left over on each side.
        if (designRatio < expectRatio) {
            scaleRatio = (1.0f*height)/(1.0f*designHeight);
        } else {
            scaleRatio = (1.0f*width)/(1.0f*designWidth);
        }
        ViewUtils.setScaleX(adLayout, scaleRatio);
        ViewUtils.setScaleY(adLayout, scaleRatio);
        float scaleWidth = designWidth * scaleRatio;// 真实需要展示的宽度
        float scaleHeight =  designHeight * scaleRatio;// 真实需要展示的高度

        float leftRightmargin = (width-scaleWidth)/2; // 缩放后左右两侧的留白
        float topBottommargin = (height- scaleHeight)/2;// 缩放后上下两侧的留白

        // Scaling pivots on the view's centre, so the edges shift by half the size change:
        // (768-960)/2 = -96 and (600-750)/2 = -75.
        float widthOffset = (scaleWidth- designWidth ) /2;
        float heightOffset = (scaleHeight- designHeight) /2;

        switch (Constant.screenDirection){
            case 3: {
                // Rotating about the centre moves the edges by half the gap between width and
                // height, for example (960-750)/2 = 105.
                float rotateOffset = (designWidth - designHeight) / 2.0f;
                if(layoutMarginLeft ==-1) {
                    layoutMarginLeft = (AdSize.getHeightPixels()-width)/2;
                }else{
                    // In direction 3, a given left margin is measured from the opposite edge.
                    layoutMarginLeft = AdSize.getHeightPixels()- width - layoutMarginLeft;
                }
                if(layoutMarginTop ==-1) {
                    layoutMarginTop = (AdSize.getWidthPixels() - height)/2;
                }
                float newTranslationX = layoutMarginTop + topBottommargin + heightOffset - rotateOffset;
                float newTranslationY = - (layoutMarginLeft + leftRightmargin + widthOffset + rotateOffset);
                ViewUtils.setTranslationX(adLayout, newTranslationX);
                ViewUtils.setTranslationY(adLayout, newTranslationY);
                ViewUtils.setRotation(adLayout, 90f);
                break;
            }
            case 5: {
                float rotateOffset = (designWidth - designHeight) / 2.0f;
                if(layoutMarginLeft ==-1) {
                    layoutMarginLeft = (AdSize.getHeightPixels()-width)/2;
                }
                if(layoutMarginTop ==-1) {
                    layoutMarginTop = (AdSize.getWidthPixels() - height)/2;
                }else{
                    // In direction 5, it is the top margin that is measured from the opposite
                    // edge.
                    layoutMarginTop = AdSize.getWidthPixels() - height - layoutMarginTop;
                }
                float newTranslationX2 = layoutMarginTop + leftRightmargin + widthOffset - rotateOffset;
                float newTranslationY2 = - (layoutMarginLeft + topBottommargin + heightOffset + rotateOffset);
                ViewUtils.setTranslationX(adLayout, newTranslationX2);
                ViewUtils.setTranslationY(adLayout, newTranslationY2);
                ViewUtils.setRotation(adLayout, -90f);

                break;
            }
            case 0:
                if(layoutMarginLeft ==-1) {
                    layoutMarginLeft = (AdSize.getWidthPixels() - width)/2;
                }
                if(layoutMarginTop ==-1) {
                    layoutMarginTop= (AdSize.getHeightPixels() - height)/2;
                }
                // Example on a 1080x1920 screen with -1 margins: left is 0 and top is (1920-600)/2
                // = 660. So X = 0+156-96 = 60 and Y = -(660+0-75) = -585.
                float newTranslationX0 = layoutMarginLeft + leftRightmargin + widthOffset;
                float newTranslationY0 = - (layoutMarginTop + topBottommargin + heightOffset);
                ViewUtils.setTranslationX(adLayout, newTranslationX0);
                ViewUtils.setTranslationY(adLayout, newTranslationY0);
                break;
            // Other directions keep the scale already set but leave translation and rotation
            // unchanged.
            default:
                break;
        }

    }
}
