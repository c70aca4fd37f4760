/*
 * Loads one InMobi native ad and shows it as a card inside the host layout. loadAd reads the
 * placement from adData.adId and starts a request into pendingNativeAd. The listener from
 * createListener updates the shared ready and loading flags and forwards events to adsListener.
 * bindView then moves the pending ad into nativeAd and, if it can be shown, builds the card in a
 * fixed order: inflate the layout, fill it, wire click listeners, attach it. Clicks on the card
 * arrive in onClick, which reports them to the SDK.
 */
package com.tellelor.sdk.nads.ad.inmobi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.DLog;
import com.common.utils.ImgLoader;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.tellelor.sdk.R;
import com.tellelor.sdk.ads.common.AdClick;
import com.tellelor.sdk.ads.common.AdSize;
import com.tellelor.sdk.nads.ad.NativeAdAdapter;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;

public class InMoBiAdNative extends NativeAdAdapter implements View.OnClickListener {
    private final String TAG = "InMoBiAdNative";
    private InMobiNative nativeAd = null;
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private TextView ctaView;
    private RelativeLayout viewContainer;
    private ImageView mediaView;
    private ViewGroup rootView;
    private LinearLayout rootLayout;
    private String placementId;
    /**
     * Set when a click lands on viewContainer. Cleared by a rootLayout click or once the click has
     * been reported.
     */
    private boolean clickPending;

    /**
     * Holds the ad from loadAd until bindView. bindView moves it into nativeAd and nulls it, so
     * each loaded ad can be bound by only one bindView call.
     */
    private InMobiNative pendingNativeAd = null;

    /**
     * Each call returns a new listener bound to this adapter. Impression, full-screen display or
     * dismissal, and leaving the app all clear ready, so isReady reports false until the next
     * successful load.
     */
    private NativeAdEventListener createListener() {

        return new NativeAdEventListener() {
            @Override
            public void onAdClicked(InMobiNative inmobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdClicked");
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inmobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdFullScreenDismissed");
                ready = false;
                loading = false;
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inmobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdFullScreenDisplayed");
                ready = false;
                loading = false;
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inmobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdFullScreenWillDisplay");
            }

            @Override
            public void onAdImpressed(InMobiNative inmobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdImpressed");
                ready = false;
                loading = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdLoadFailed(InMobiNative inmobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                ready = false;
                loading = false;
                // The error text only goes to the log; adsListener receives onAdNoFound without
                // it.
                String error = InMoBiAdSdk.getErrorMsg(inMobiAdRequestStatus);
                if (DLog.isDebug()) DLog.d(TAG + " onAdLoadFailed,error:" + error);
                adsListener.onAdNoFound(adData);
            }

            @Override
            public void onAdLoadSucceeded(InMobiNative inmobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdLoadSucceeded");
                // bindView needs both this flag and the SDK's own isReady() before it shows
                // anything.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdStatusChanged(InMobiNative inmobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onAdStatusChanged");
            }

            @Override
            public void onRequestPayloadCreated(byte[] payload) {
                if (DLog.isDebug()) DLog.d(TAG + " onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus reason) {
                if (DLog.isDebug()) DLog.d(TAG + " onRequestPayloadCreationFailed");
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inmobiNative) {
                if (DLog.isDebug()) DLog.d(TAG + " onUserWillLeaveApplication");
                ready = false;
                loading = false;
            }
        };
    }

    @Override
    public void bindView(String page) {
        adData.page = page;
        // The previous ad is always dropped here. If no new load happened since the last bind,
        // nativeAd becomes null and nothing is shown.
        if (nativeAd != null) nativeAd = null;
        nativeAd = pendingNativeAd;
        pendingNativeAd = null;
        if (nativeAd != null && nativeAd.isReady()) {
            if (ready) {
                // The flag is cleared before the card is built, so the same load is not shown
                // twice even if showAd fails.
                ready = false;
                if (DLog.isDebug()) DLog.d(TAG + " show native");
                showAd();
            }
        } else {
            if (DLog.isDebug()) DLog.d(TAG + " inMobiNative=null");
        }
    }

    /**
     * The order matters: listeners and attachment need the views that initView creates and
     * assignView fills. Any exception in these steps is reported through onAdError instead of
     * propagating.
     */
    private void showAd() {
        try {
            initView();
            assignView();
            addClickListeners();
            attachView();
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdNative show error", e);
        }
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returning early leaves the view fields from an earlier call, or null on the first call.
        // The later steps then either reuse the old views or throw, and showAd catches the
        // exception.
        if (null == mInflater) {
            return;
        }
        DLog.d("InMoBiAdNative__initView...");
        // The layout is inflated without a parent, so layout params are set by hand: designWidth
        // by designHeight, centred in a RelativeLayout parent.
        rootView = (ViewGroup)mInflater.inflate(R.layout.tellelor_native_2, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(super.designWidth, super.designHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.setLayoutParams(params);
        rootLayout = rootView.findViewById(R.id.tellelor_rootLayout);
        iconView = rootView.findViewById(R.id.tellelor_nativeAdIcon);
        titleView = rootView.findViewById(R.id.tellelor_nativeAdTitle);
        descView = rootView.findViewById(R.id.tellelor_nativeAdDesc);
        mediaView = rootView.findViewById(R.id.tellelor_nativeAdMedia);
        viewContainer = rootView.findViewById(R.id.tellelor_view);
        ctaView = rootView.findViewById(R.id.tellelor_nativeAdCallToAction);
    }

    private void assignView() {
        if (null != nativeAd && nativeAd.isReady()) {
            DLog.d("InMoBiAdNative__assignView get to view add Content...");
            String ad_title = nativeAd.getAdTitle();
            String ad_description = nativeAd.getAdDescription();
            String ad_cta_text = nativeAd.getAdCtaText();
            String ad_icon_url = nativeAd.getAdIconUrl();
            // The primary view is 320 dp wide, converted to pixels. With a density of 2.0 this
            // gives 640 px.
            int picWidth = (int) (320 * AdSize.density);
            // The SDK builds its primary view at picWidth with viewContainer as the parent. The
            // view is then added to viewContainer, which is made visible.
            View primaryView = nativeAd.getPrimaryViewOfWidth(BaseAgent.currentActivity, viewContainer, rootView, picWidth);
            viewContainer.setVisibility(View.VISIBLE);
            viewContainer.addView(primaryView);
            titleView.setText(ad_title);
            descView.setText(ad_description);
            ctaView.setText(ad_cta_text);
            ImgLoader.getInstance().loadImg(ad_icon_url, iconView);
            // Both the icon and the media image view load the icon URL.
            ImgLoader.getInstance().loadImg(ad_icon_url, mediaView);
        }
    }

    /**
     * All existing children are removed so that only this card is shown. If adLayout is null, the
     * card is built but never displayed.
     */
    private void attachView() {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(rootView);
            DLog.d("InMoBiAdNative__addView...");
        }
    }

    /**
     * The click mode comes from AdClick and defaults to 4 when there is no instance. Any nonzero
     * mode also makes rootLayout clickable. Mode 0 becomes mode 5 without the rootLayout listener.
     * The modes make these views clickable: 1 is CTA and media; 2 is container and CTA; 3 is
     * media, icon and CTA; 4 is container, icon, media and CTA; 5 is all six views. Any other
     * value wires only rootLayout.
     */
    private void addClickListeners() {
        DLog.d("InMoBiAdNative__addViewListener " + " to " + " view add Listener...");
        AdClick adClickCtrl = AdClick.getInstance();
        int clickCtrl = 4;
        if (null != adClickCtrl) {
            clickCtrl = adClickCtrl.clickCtrl("inmobi", "native");
        }
        if (clickCtrl != 0) {
            rootLayout.setOnClickListener(this);
        } else {
            clickCtrl = 5;
        }
        switch (clickCtrl) {
            case 1:
                ctaView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                break;
            case 2:
                viewContainer.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 3:
                mediaView.setOnClickListener(this);
                iconView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 4:
                viewContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 5:
                viewContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                titleView.setOnClickListener(this);
                descView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return "inmobi";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // An ad that was loaded but never bound is discarded.
        if (pendingNativeAd != null) pendingNativeAd = null;
        try {
            if (BaseAgent.currentActivity != null) {
                // The placement is the second underscore-separated part of adId, so "x_12345"
                // gives 12345. Without an underscore, placementId keeps its earlier value. If that
                // is null or not numeric, parseLong throws, and the exception is reported through
                // onAdError.
                String[] split = adData.adId.split("_");
                if (split.length >= 2) {
                    placementId = split[1];
                }
                long lPlacementId = Long.parseLong(placementId);
                pendingNativeAd = new InMobiNative(BaseAgent.currentActivity, lPlacementId, createListener());
            }
            // With no current activity, pendingNativeAd stays null, so no start-load event is sent
            // and nothing loads.
            if (pendingNativeAd != null) {
                adsListener.onAdStartLoad(adData);
                pendingNativeAd.load();
                loading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdNative start load error", e);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the card background only clears the pending flag and never reports a click.
        if (v == rootLayout) {
            // clear pending status
            if (clickPending == true) clickPending = false;
            return;
        }
        // card click
        View[] clickableViews = new View[]{ viewContainer };
        // A click on viewContainer goes through the pending path. A click on any other wired view
        // takes the else branch. Both paths end in the same report-and-open call whenever nativeAd
        // is set.
        for (View view : clickableViews) {
            if (v != null && v == view) {
                clickPending = true;
                break;
            }
        }
        if (clickPending == true) {
            clickPending = false;
            if (nativeAd != null) {
                nativeAd.reportAdClickAndOpenLandingPage();
            }
        } else if (nativeAd != null) {
            nativeAd.reportAdClickAndOpenLandingPage();
        }
    }
}
