/*
 * Singleton that tracks the one native ad view it has attached. Both showNative variants fetch a
 * ready native adapter from AdManager, stamp the page on its data and call AdManager.mutexHide.
 * They then drop the previous view, let the adapter render, and attach the adapter's view: over
 * the activity content or into the caller's container. showNative() and hideNative() toggle that
 * view; removeNative detaches it and forgets it.
 */
package com.tellelor.sdk.nads.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.AdAdapter;
import com.tellelor.sdk.nads.ad.NativeAdAdapter;

/** Puts the ready native ad on the screen (sized and placed) or into the app's container; hides it for a mutex. */
public class NativeManager {
    private static final NativeManager INSTANCE = new NativeManager();

    private View nativeView;

    public static NativeManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        removeNative();
    }

    public void onDestroy(Activity activity) {
        removeNative();
    }

    private NativeAdAdapter ready(String page) {
        AdAdapter adapter = AdManager.getInstance().getReadyAdAdapter("native", page);
        // Null when no native adapter is ready; both showNative variants then do nothing.
        if (!(adapter instanceof NativeAdAdapter)) {
            return null;
        }
        // The page is stamped before mutexHide so it sees this ad's page.
        adapter.getAdData().page = page;
        AdManager.getInstance().mutexHide(adapter.getAdData());
        return (NativeAdAdapter) adapter;
    }

    /** width, height, left and top in pixels (-1: the screen's, or centred) */
    public void showNative(Activity activity, int width, int height, int left, int top, String page) {
        NativeAdAdapter adapter = ready(page);
        if (adapter == null) {
            return;
        }
        // The previously attached native view is detached before the new one is rendered.
        removeNative();
        adapter.show(width, height, left, top, page);
        // android.R.id.content is the activity's content frame, so the ad overlays the app's
        // layout.
        attach(adapter.getNativeView(), (ViewGroup) activity.findViewById(android.R.id.content));
    }

    public void showNative(ViewGroup container, int style, String page) {
        NativeAdAdapter adapter = ready(page);
        if (adapter == null) {
            return;
        }
        removeNative();
        // The container variant asks the adapter to bind its view for the page rather than size
        // and place it.
        adapter.bindView(page);
        attach(adapter.getNativeView(), container);
    }

    private void attach(View view, ViewGroup parent) {
        // A null view or parent attaches nothing and leaves nativeView null, since removeNative
        // already cleared it.
        if (view == null || parent == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (parent instanceof FrameLayout && view.getLayoutParams() != null) {
            // Inside a FrameLayout the adapter's width and height are kept by copying its layout
            // params.
            parent.addView(view, new FrameLayout.LayoutParams(view.getLayoutParams()));
        } else {
            // Other parents apply their own default layout params.
            parent.addView(view);
        }
        // Recorded only after a successful attach, so show, hide and remove act only on a view
        // that was actually added.
        nativeView = view;
    }

    public void showNative() {
        if (nativeView != null) {
            nativeView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNative() {
        if (nativeView != null) {
            // INVISIBLE keeps the view attached so showNative() can reveal it again.
            nativeView.setVisibility(View.INVISIBLE);
        }
    }

    public void removeNative() {
        if (nativeView != null && nativeView.getParent() != null) {
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
        }
        // Cleared even when the view had no parent, so show and hide do nothing until the next
        // attach.
        nativeView = null;
    }
}
