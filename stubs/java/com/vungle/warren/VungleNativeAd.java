/* Stand-in for Vungle 6.4's native (in-feed) ad: renderNativeView gives a real View and reports onAdStart; its
   performClick ends the ad with a CTA click (onAdEnd). Answers come on the main looper. Not the vendor's code. */
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class VungleNativeAd {
    private final Context context;
    private final String placementId;
    private final PlayAdCallback callback;
    private View view;

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        if (view == null) {
            view = new FrameLayout(context);
            view.setOnClickListener(v -> Vungle.post(() -> callback.onAdEnd(placementId, false, true)));
            Vungle.post(() -> callback.onAdStart(placementId));
        }
        return view;
    }
}
