/*
 * Shows one icon ad in a 60dp square layout and reloads it on a timer while the view is attached
 * and its window has focus. loadAd gives the IconAdapter a listener and asks it to load. When the
 * adapter delivers a view, that view replaces the current children, and clicks and errors are
 * passed on to the AdListener. The refresh runnable reloads the ad and reposts itself on the
 * handler. Attaching the view or gaining focus starts it, and detaching or losing focus cancels
 * it. showAd then places and sizes the view using translations.
 */
package com.tellelor.sdk.adboost;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.utils.DeviceUtils;
import com.common.utils.ViewUtils;
import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;
import com.tellelor.sdk.adboost.adapter.IconAdapter;
import com.tellelor.sdk.adboost.listener.AdListener;
import com.tellelor.sdk.plugin.AppStart;

public class IconAdView extends RelativeLayout implements Ad {
    private AdListener adListener;
    /**
     * Bound to the Looper of the thread that builds the view, so the refresh runs on that thread;
     * construction needs a thread with a Looper, such as the main thread.
     */
    private final Handler handler = new Handler();
    private boolean isReady;
    private final IconAdapter iconAdapter = new IconAdapter();
    private int refreshTime = 60000;
    /**
     * Reloads first and then reposts itself, giving one reload every refreshTime (60000 ms, one
     * minute) until stop removes it.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
            handler.postDelayed(this, refreshTime);
        }
    };

    public IconAdView(Context context) {
        super(context);
        int width = DeviceUtils.dip2px(context, 60);
        int height = DeviceUtils.dip2px(context, 60);
        setLayoutParams(new ViewGroup.LayoutParams(width,height));
    }

    public static void adClick() {
        IconAdapter.adIconClick();
    }

    public static boolean hasIcon() {
        return IconAdapter.hasIcon();
    }

    /**
     * The first reload comes a full refreshTime after attach or focus, not at once.
     */
    private void start() {
        // keep a single pending refresh
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, refreshTime);
    }

    private void stop() {
        handler.removeCallbacks(runnable);
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getPlacementId() {
        return "icon";
    }

    @Override
    public void loadAd() {
        isReady = false;
        // Each load gives the adapter a fresh listener, and onAdLoaded clears the old children so
        // only the most recently delivered icon is shown.
        iconAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adAdapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdError(AdAdapter adAdapter, AdError adError) {
                if (adListener != null && adError != null) {
                    adListener.onAdError(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adAdapter, View view) {
                removeAllViews();
                addView(view);
                isReady = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
        iconAdapter.loadIconAd(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Losing focus cancels the pending refresh and regaining it restarts the full delay, so no
     * reloads run while another window has focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * -1 on either axis means centre. For example, on a 1080x1920 screen a 180x180 icon gets
     * translationX (1080-180)/2=450 and translationY (180-1920)/2=-870, which centres it when the
     * parent lays it at its bottom edge, as IconManager's overlay does. Any other positionY is
     * negated, so it lifts the icon up from that edge, while positionX moves it right.
     */
    public void showAd(int width, int height, int positionX, int positionY) {
        int screenWidth = DeviceUtils.getWidthPixels(AppStart.mApp);
        int screenHeight = DeviceUtils.getHeightPixels(AppStart.mApp);
        int marginY;
        if (positionY == -1) {
            marginY = (int) ((height - screenHeight) / 2.0f);
        } else {
            marginY = -positionY;
        }
        int marginX;
        if (positionX == -1) {
            marginX = (int) ((screenWidth - width) / 2.0f);
        } else {
            marginX = positionX;
        }
        ViewUtils.setTranslationX(this, marginX);
        ViewUtils.setTranslationY(this, marginY);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }
}
