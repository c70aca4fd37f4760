/*
 * Loads a Smaato banner into a BannerView built on the current activity and hands that view to the
 * caller. loadAd first checks that SmaatoSDK is initialised; if not, it starts init and returns,
 * so the caller has to load again later. loadBanner then resolves the ad space id, picks a size
 * from the configured banner style and starts the load with SmaatoBannerListener attached. isReady
 * reports the ready flag, and getBannerView clears it when the view is taken.
 */
package com.tellelor.sdk.nads.ad.smaato;

import android.view.View;

import com.tellelor.sdk.plugin.BaseAgent;
import com.common.utils.DLog;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;
import com.tellelor.sdk.nads.service.AdConfigService;

public class SmaatoBanner extends BannerAdAdapter {

    private BannerAdSize adSize;
    private String adSpaceId;
    private BannerView bannerView;
    /**
     * Attached to every new BannerView; it holds this adapter.
     */
    private BannerView.EventListener eventListener = new SmaatoBannerListener(this);

    @Override
    public void loadAd() {
        try {
            // Triggers init and gives up on this load, clearing loading so that a later load can
            // start once init finishes.
            if(!SmaatoSDK.isInitSmatto){
                SmaatoSDK.init();
                loading = false;
                DLog.d("SmaatoBanner  has not been initialized or is in the process of initialization, and no results are obtained. This loading advertisement return!");
                return;
            }
            loadBanner();
        }catch (Exception e){
            e.printStackTrace();
            DLog.e("SmaatoBanner loadAd is Exception: " + e.getMessage());
        }
    }

    private void loadBanner(){
        adSpaceId = SmaatoSDK.parseAdUnitId(adData.adId);
        // A null id ends the load here with only a log line.
        if (adSpaceId == null){
            DLog.e("SmaatoBanner load adSpaceId is null,This loading ad return!");
            return;
        }

        try {
            // A fresh view is built for each load on BaseAgent.currentActivity, replacing any
            // earlier one.
            bannerView = new BannerView(BaseAgent.currentActivity);
            // banner_style 0 selects the 320x50 size; any other value, such as 1, selects 728x90.
            if (AdConfigService.banner_style == 0){
                adSize = BannerAdSize.XX_LARGE_320x50;
            }else {
                adSize = BannerAdSize.LEADERBOARD_728x90;
            }
            adsListener.onAdStartLoad(adData);
            bannerView.setEventListener(eventListener);
            bannerView.loadAd(adSpaceId, adSize);
        }catch (Exception e){
            e.printStackTrace();
            DLog.e("SmaatoBanner load is Exception: " + e.getMessage());
        }
    }
    @Override
    public View getBannerView() {
        // Handing out the view counts as using it, so both flags are cleared and isReady returns
        // false until ready is set again.
        ready = false;
        loading = false;
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "smaato";
    }
}
