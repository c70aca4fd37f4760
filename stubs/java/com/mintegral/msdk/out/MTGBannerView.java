/* Stand-in for Mintegral's banner view: a real FrameLayout that loads for a unit id (an empty or malformed id, or no
   init, fails) and answers through its listener on the main looper; performClick reports a click.
   Not the vendor's code. */
package com.mintegral.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

public class MTGBannerView extends FrameLayout {
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
        setOnClickListener(v -> MIntegralSDK.post(() -> {
            if (listener != null) listener.onClick();
        }));
    }

    public void setBannerAdListener(BannerAdListener l) {
        listener = l;
    }

    public void load(String unitId) {
        final String error = MIntegralSDK.loadError(unitId);
        MIntegralSDK.post(() -> {
            if (listener == null) return;
            if (error == null) listener.onLoadSuccessed();
            else listener.onLoadFailed(error);
        });
    }
}
