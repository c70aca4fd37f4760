/*
 * loadAd loads one AdMob medium rectangle into an AdView built on the application context, and the
 * AdMob listener marks it ready. show places that view in a black full-screen Dialog on the
 * current activity, with a white × in the top corner that dismisses it. Any dismissal reports the
 * close. show clears the ready flag, so each loaded ad is shown once until loadAd runs again. The
 * dialog field tracks the open dialog so onDestroy can close it.
 */
package com.tellelor.sdk.nads.ad.admob;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.utils.DLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tellelor.sdk.nads.ad.InterstitialAdAdapter;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;

// "adnative" interstitial: an AdMob medium rectangle shown full screen in a dialog on the current activity.
public class AdNativeInterstitial extends InterstitialAdAdapter {

    private AdView adView;
    private Dialog dialog;

    @Override
    public String getName() {
        return "adnative";
    }

    @Override
    public boolean isReady() {
        // Requires both a successful load callback and a created view.
        return ready && adView != null;
    }

    @Override
    public void loadAd() {
        try {
            adsListener.onAdInit(adData);
            // The application context ties the view to no activity, and show later places it in a
            // dialog of whichever activity is current.
            adView = new AdView(AppStart.mApp);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdListener(createAdListener());
            adView.setAdUnitId(adData.adId);
            adView.loadAd(AdRequestHelper.getAdRequest());
            // Reported once loadAd has been called; the AdMob load callbacks arrive afterwards.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            // A failure here is only logged: no error reaches adsListener, and ready keeps its
            // previous value.
            DLog.e("loadAd error", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            // With no ready ad or no current activity the call returns silently, reporting neither
            // a show nor an error.
            if (!isReady() || BaseAgent.currentActivity == null) {
                return;
            }
            adData.page = page;
            // Cleared before showing so that a second show of the same ad returns early.
            ready = false;
            FrameLayout root = new FrameLayout(BaseAgent.currentActivity);
            root.setBackgroundColor(Color.BLACK);
            // A view can have only one parent, so it is detached from an earlier dialog's layout
            // before being added again.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            TextView closeBtn = new TextView(BaseAgent.currentActivity);
            closeBtn.setText("\u00d7");
            closeBtn.setTextColor(Color.WHITE);
            closeBtn.setTextSize(28);
            // Padding is in pixels, while the text size above is in sp.
            closeBtn.setPadding(24, 8, 24, 8);
            root.addView(closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            final Dialog shown = new Dialog(BaseAgent.currentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            shown.setContentView(root);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shown.dismiss();
                }
            });
            shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // A late dismissal of an older dialog must not clear the field while a newer
                    // dialog is showing.
                    if (dialog == shown) {
                        dialog = null;
                    }
                    // The close is reported on every dismissal, including the one onDestroy
                    // triggers.
                    adsListener.onAdClosed(adData);
                }
            });
            // Kept so that onDestroy can close a dialog that is still open.
            dialog = shown;
            shown.show();
            adsListener.onAdShow(adData);
        } catch (Exception e) {
            // Any failure while building or showing the dialog is passed on as an ad error
            // together with its exception.
            adsListener.onAdError(adData, "adnative show interstitial error!", e);
        }
    }

    @Override
    public void onDestroy() {
        // Without this, an open dialog would stay on the activity after the adapter is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private AdListener createAdListener() {
        return new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ready = false;
                loading = false;
                // The int code goes on as its decimal text, with no exception attached.
                adsListener.onAdError(adData, String.valueOf(errorCode), null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdLeftApplication() {
                // A click is counted when the ad takes the user out of the app.
                adsListener.onAdClicked(adData);
            }
        };
    }
}
