/*
 * Builds one native ad view from locally held ad data and hands it to an AdAdapterListener.
 * loadNativeAd checks the network and whether native data exists, then renderAd picks a layout
 * from the "native" condition style, inflates it, fills in the title, description, image and
 * call-to-action button, and posts the finished view to the listener on BaseAgent.HANDLER. The
 * chosen adData and imageInfo stay in fields so that showAd and handleClick log events against the
 * same ad. The listener must be set before loading, or errors and the loaded view are never
 * delivered.
 */
package com.tellelor.sdk.adboost.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.ImgLoader;
import com.tellelor.sdk.R;
import com.tellelor.sdk.adboost.AdError;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.AdConfig;
import com.tellelor.sdk.adboost.model.ConditionStyle;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.model.SelfImageInfo;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.plugin.Constant;

import java.util.Random;

public class NativeAdapter implements AdAdapter {

    private AdAdapterListener listener;
    private View adView;
    /**
     * Ad chosen by the most recent renderAd; showAd and handleClick do nothing while it is null.
     */
    private SelfAdData adData;
    /**
     * Creative of type "l" picked at random from adData; its imgurl is copied into adData.res
     * before each event so the event records which image was used.
     */
    private SelfImageInfo imageInfo;

    /**
     * Fill check that loadNativeAd runs before rendering.
     */
    public static boolean hasNative() {
        return DataAdapter.hasAdDataByType("native");
    }

    public NativeAdapter() {

    }

    public void loadNativeAd() {
        // The network is checked first, so an offline device reports NETWORK_ERROR even when no
        // native data exists.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (listener != null) {
                listener.onAdError(this, AdError.NETWORK_ERROR);
            }
            return;
        }
        if (!hasNative()) {
            if (listener != null) {
                listener.onAdError(this, AdError.NO_FILL);
            }
            return;
        }

        renderAd();
    }

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Logs the impression and sends a "show" event only when SelfConstant.hasDataAgent is set; any
     * exception is logged and not rethrown.
     */
    public void showAd() {
        if (adData != null) {
            try {
                DLog.d("adboost", "native", null, "show==>" + adData.pkgname);
                if (SelfConstant.hasDataAgent) {
                    adData.res = imageInfo.imgurl;
                    EventUtils.event("native", null, "show", adData);
                }
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    private void renderAd() {
        int templateId = -1;

        ConditionStyle nativeStyle = AdConfig.getInstance().getConditionStyleByName("native");
        if (nativeStyle != null) {
            String templateNumber = nativeStyle.getTemplateNumber();
            // Every template number, known or not, currently maps to tellelor_native_1.
            switch (templateNumber) {
                case "n1":
                default:
                    templateId = R.layout.tellelor_native_1;
                    break;
            }
        }

        // Covers the case where no native style matched its condition, so getConditionStyleByName
        // returned null.
        if (templateId == -1) {
            templateId = R.layout.tellelor_native_1;
        }

        LayoutInflater inflater = (LayoutInflater) AppStart.mApp
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // With a null root the inflater ignores the layout_ attributes of the XML root, so
        // explicit MATCH_PARENT params are set on the next lines.
        adView = inflater.inflate(templateId, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(params);

        adData = DataAdapter.getNextSelfAdData("native");
        boolean hasData = false;
        if (adData != null) {
            // An ad without any "l" image is treated like no ad at all and reported as NO_FILL.
            imageInfo = adData.getRandomImageByType("l");
            hasData = (imageInfo != null);
        }
        if (!hasData) {
            if (listener != null) {
                listener.onAdError(this, AdError.NO_FILL);
            }
            return;
        }

        TextView adTitle = (TextView) adView.findViewById(R.id.tellelor_adTitle);
        TextView adDesc = (TextView) adView.findViewById(R.id.tellelor_adDesc);
        ImageView adMedia = (ImageView) adView.findViewById(R.id.tellelor_adMedia);
        TextView adAction = (TextView) adView.findViewById(R.id.tellelor_adAction);

        if (adTitle != null) {
            adTitle.setText(adData.title);
        }
        if (adDesc != null) {
            adDesc.setText(adData.sdesc);
        }
        if (adMedia != null && adData != null && imageInfo != null) {
            adData.res = imageInfo.imgurl;
            ImgLoader.getInstance().loadImg(Constant.getUrlResource(Constant.currentDomain, imageInfo.imgurl), adMedia);
        }

        if (adAction != null) {
            // nextInt(2) yields 0 or 1, so each button label appears roughly half the time.
            int random = new Random().nextInt(2);
            if (random == 0) {
                adAction.setText(R.string.tellelor_play_now);
            } else {
                adAction.setText(R.string.tellelor_start_now);
            }
            adAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });
            // Default green is used unless native_btn_color holds a hex value without '#', e.g.
            // "FF5722" becomes "#FF5722"; a value Color.parseColor cannot read throws, is logged,
            // and the default stays.
            int defaultBgColor = Color.parseColor("#4CBE99");
            try {
                if (!TextUtils.isEmpty(AdConfig.getInstance().native_btn_color)) {
                    defaultBgColor = Color.parseColor("#" + AdConfig.getInstance().native_btn_color);
                }
            } catch (Exception e) {
                DLog.e(e);
            }
            adAction.setBackgroundColor(defaultBgColor);
        }

        // Both the whole view and the button lead to handleClick.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });

        // Without a listener the view is built but never delivered; the post detaches adView from
        // any earlier parent so the caller can add it to a new container without an
        // IllegalStateException.
        if (listener != null) {
            BaseAgent.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    ViewParent viewParent = adView.getParent();
                    if (viewParent != null) {
                        ((ViewGroup) viewParent).removeView(adView);
                    }
                    listener.onAdLoaded(NativeAdapter.this, adView);
                }
            });
        }
    }

    /**
     * Runs the ad's action first, then notifies the listener, then logs the click; an exception in
     * any step skips the later ones and is only logged.
     */
    private void handleClick() {
        try {
            if (adData != null) {
                DLog.d("adboost", "native", null, "click==>" + adData.pkgname);
                ActionUtils.gotoAction(AppStart.mApp, adData, "native");
                if (listener != null) {
                    listener.onAdClicked(this);
                }
                adData.res = imageInfo.imgurl;
                if (SelfConstant.hasDataAgent) {
                    EventUtils.event("native", null, "click", adData);
                }
            }
        } catch (Exception e) {
            DLog.e("adClick e", e);
        }
    }

    /**
     * Nothing to release; the view and data are simply dropped with the adapter.
     */
    @Override
    public void onDestroy() {

    }
}
