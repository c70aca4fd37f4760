/* Stand-in for the AppLovin MAX SDK's MaxAdView: a banner view that loads for a non-empty ad unit id, reloads every 30 s while auto-refresh is on, and reports a click when clicked after loading. Not the vendor's code. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.StandIn;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MILLIS = 30000;

    private final String adUnitId;
    private final Map<String, String> extras = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAd ad;
    private boolean autoRefresh = true;
    private boolean destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Extras are stored here but never read, unlike the MAX SDK, which uses extra parameters such
     * as the adaptive-banner flag when it requests and sizes the banner.
     */
    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        handler.removeCallbacks(refresh);
        final boolean ok = StandIn.validAdUnitId(adUnitId);
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            // A successful load only makes an empty ad object and draws nothing in the view,
            // unlike the SDK, which renders the banner inside it.
            ad = ok ? StandIn.newAd() : null;
            if (listener != null) {
                if (ok) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onAdLoadFailed(adUnitId, StandIn.badAdUnitId(adUnitId));
                }
            }
            scheduleRefresh();
        });
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresh);
        if (autoRefresh && !destroyed) {
            handler.postDelayed(refresh, REFRESH_MILLIS);
        }
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        scheduleRefresh();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        handler.removeCallbacks(refresh);
    }

    public void destroy() {
        destroyed = true;
        stopAutoRefresh();
        listener = null;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (ad != null && listener != null) {
            final MaxAd clicked = ad;
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdClicked(clicked);
                }
            });
            return true;
        }
        return handled;
    }
}
