/*
 * Singleton holding one FrameLayout container per activity. showBanner fetches the ready banner
 * adapter from AdManager and places its view in the container at the requested gravity,
 * horizontally centred. It then adds the container over the activity's content and reports the
 * show. The no-argument showBanner and hideBanner only toggle the container's visibility.
 * removeBanner detaches everything while keeping the container for reuse. onCreate and onDestroy
 * bound the container to one activity.
 */
package com.tellelor.sdk.nads.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.utils.DLog;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.AdAdapter;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;

/** Puts the ready banner on the screen at the asked gravity, hides it for a mutex and takes it away. */
public class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();

    private FrameLayout container;

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        // Empties and detaches the previous activity's container before a new one replaces it.
        removeBanner();
        container = new FrameLayout(activity);
    }

    public void onDestroy(Activity activity) {
        removeBanner();
        // With no container, showBanner returns early until the next onCreate.
        container = null;
    }

    public boolean hasBanner() {
        return AdManager.getInstance().hasBanner();
    }

    public void showBanner(Activity activity, int gravity) {
        AdAdapter adapter = AdManager.getInstance().getReadyAdAdapter("banner", "");
        // Returns silently when no banner adapter is ready or onCreate has not run.
        if (!(adapter instanceof BannerAdAdapter) || container == null) {
            return;
        }
        // For MobvistaBanner this call also clears ready, so the same load is not handed out
        // twice.
        View view = ((BannerAdAdapter) adapter).getBannerView();
        if (view == null) {
            DLog.d("NGAds_BannerManager_showBanner no view: " + adapter.getName());
            return;
        }
        // The container must have no parent before addContentView adds it again, because Android's
        // addView throws for a child that already has one.
        removeBanner();
        // A view kept from an earlier show may still be attached elsewhere, so it is detached
        // first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The caller's gravity is OR-ed with horizontal centring: Gravity.BOTTOM places the banner
        // at bottom centre.
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | android.view.Gravity.CENTER_HORIZONTAL));
        // The container fills the content area, so the banner's gravity is relative to the whole
        // screen content.
        activity.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
        ((BannerAdAdapter) adapter).show();
        adapter.adsListener.onAdShow(adapter.getAdData());
        AdManager.getInstance().cache("banner", "show banner");
    }

    public void showBanner() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void hideBanner() {
        if (container != null) {
            // INVISIBLE keeps the banner attached, so the no-argument showBanner can bring it back
            // without a new load.
            container.setVisibility(View.INVISIBLE);
        }
    }

    public void removeBanner() {
        if (container != null) {
            // The container field is kept, so a later showBanner(Activity, int) can reuse it.
            container.removeAllViews();
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
        }
    }
}
