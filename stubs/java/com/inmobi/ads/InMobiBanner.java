/* Stand-in for the InMobi SDK's InMobiBanner: a banner view that loads for a positive placement id and, when clicked after loading, reports the click and the user leaving the app. It never refreshes or animates on its own. Not the vendor's code. */
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

public class InMobiBanner extends RelativeLayout {
    private final long placementId;
    private BannerAdEventListener listener;
    private boolean loaded;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public enum AnimationType {
        ANIMATION_OFF
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored: this stub never refreshes, while InMobi banners refresh on their own when enabled.
     */
    public void setEnableAutoRefresh(boolean enable) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void load() {
        final InMobiAdRequestStatus error = StandIn.check(placementId);
        loaded = false;
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdLoadFailed(this, error);
            } else {
                loaded = true;
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded && listener != null) {
            StandIn.post(() -> {
                listener.onAdClicked(this, new HashMap<>());
                listener.onUserLeftApplication(this);
            });
            return true;
        }
        return handled;
    }
}
