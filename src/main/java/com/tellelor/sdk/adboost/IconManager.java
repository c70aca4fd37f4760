/*
 * Keeps one shared IconAdView for the whole process and moves it between transparent full-screen
 * overlays, one per Activity. onCreate adds a bottom-gravity overlay to the activity's decor view
 * and records it under activity.hashCode(). onDestroy empties, detaches and forgets that overlay.
 * showIcon creates the icon view lazily, starts a load, takes the view out of any previous
 * overlay, adds it to this activity's overlay and positions it. hideIcon only detaches the view.
 */
package com.tellelor.sdk.adboost;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.utils.DLog;
import com.tellelor.sdk.adboost.listener.AdListener;
import com.tellelor.sdk.adboost.listener.IconClickListener;
import com.tellelor.sdk.plugin.AppStart;

public final class IconManager {
    private IconAdView adIcon;
    private IconClickListener adListener;
    private final SparseArray<RelativeLayout> iconLayoutMap = new SparseArray<>();

    private IconManager() {
    }

    private void clearIcon() {
        if (adIcon != null && adIcon.getParent() != null) {
            ViewGroup parent = (ViewGroup) adIcon.getParent();
            if (parent != null) {
                parent.removeView(adIcon);
            }
        }
    }

    /**
     * Only clicks are passed on, to whichever IconClickListener the last showIcon call stored;
     * load and error events are dropped.
     */
    private AdListener createListener() {
        return new AdListener() {
            @Override
            public void onAdClicked() {
                if (adListener != null) {
                    adListener.onIconClick();
                }
            }

            @Override
            public void onAdError(String error) {

            }

            @Override
            public void onAdLoaded() {
            }
        };
    }

    public static IconManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 是否有icon fill
     * @return 有返回true，否则返回false
     */
    public boolean hasIcon() {
        try {
            return IconAdView.hasIcon();
        } catch (Exception e) {
            DLog.e("hasIcon error", e);
            return false;
        }
    }

    /**
     * 隐藏icon
     */
    public void hideIcon() {
        clearIcon();
    }

    /**
     * Repeated calls for the same activity add nothing. The overlay fills the decor view, and its
     * BOTTOM gravity is the edge that showAd's offsets are measured from.
     */
    public void onCreate(Activity activity) {
        int identityHashCode = activity.hashCode();
        if (this.iconLayoutMap.indexOfKey(identityHashCode) < 0) {
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            relativeLayout.setGravity(Gravity.BOTTOM);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup)activity.getWindow().getDecorView()).addView(relativeLayout, layoutParams);
            this.iconLayoutMap.put(identityHashCode, relativeLayout);
        }
    }

    /**
     * 页面关闭后，需要调用这个方法
     */
    public void onDestroy(Activity activity) {
        // Clearing the overlay also detaches the shared icon if it sits here, so a later showIcon
        // can attach it elsewhere.
        int identityHashCode = activity.hashCode();
        int index = this.iconLayoutMap.indexOfKey(identityHashCode);
        if (index > -1) {
            RelativeLayout relativeLayout = this.iconLayoutMap.get(identityHashCode);
            relativeLayout.removeAllViews();
            if (relativeLayout.getParent() != null) {
                ((ViewGroup)relativeLayout.getParent()).removeView(relativeLayout);
            }
            this.iconLayoutMap.remove(identityHashCode);
        }
    }

    /**
     * onCreate must have run for this activity first. Otherwise the map lookup returns null,
     * addView throws, and the exception is only logged. The listener is stored even when activity
     * is null.
     */
    public void showIcon(Activity activity, int width, int height, int offsetX, int offsetY, IconClickListener listener) {
        try {
            DLog.d("adboost", "icon", null, "showIcon");
            adListener = listener;
            if (activity == null) {
                return;
            }
            if (adIcon == null) {
                // Built on the application context and reused, so the one view can be moved
                // between the overlays of different activities.
                adIcon = new IconAdView(AppStart.mApp);
                adIcon.setAdListener(createListener());
            }
            adIcon.loadAd();
            // The view is detached before it is added, because a view may have only one parent and
            // addView rejects a child that already has one.
            clearIcon();
            iconLayoutMap.get(activity.hashCode()).addView(adIcon);
            adIcon.showAd(width, height, offsetX, offsetY);
        } catch (Exception e) {
            DLog.e("showIcon e", e);
        }
    }

    private static class SingletonHolder {
        private static final IconManager instance = new IconManager();
    }
}
