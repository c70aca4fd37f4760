/* Stand-in for Smaato's BannerView: a real FrameLayout that loads for an ad space id and answers through its
   EventListener on the main looper (read when the answer is delivered: callers set it after loadAd). An impression is
   reported when the view is attached; performClick reports a click. An empty or malformed id, or no init, fails. Not the vendor's code. */
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.core.SmaatoSdk;

public class BannerView extends android.widget.FrameLayout {
    private EventListener listener;
    private boolean loaded, destroyed;

    public BannerView(Context context) {
        super(context);
        setOnClickListener(v -> deliver(() -> listener.onAdClicked(this)));
    }

    public void setEventListener(EventListener eventListener) {
        listener = eventListener;
    }

    public void setAutoReloadInterval(AutoReloadInterval interval) {
    }

    public void loadAd(final String adSpaceId, BannerAdSize size) {
        final boolean ok = SmaatoSdk.isInitialized() && adSpaceId != null && adSpaceId.matches("[\\w.-]+") && size != null;
        deliver(() -> {
            loaded = ok;
            if (ok) listener.onAdLoaded(this);
            else listener.onAdFailedToLoad(this, BannerError.INVALID_REQUEST);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) deliver(() -> listener.onAdImpression(this));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliver(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) r.run();
        });
    }

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }
}
