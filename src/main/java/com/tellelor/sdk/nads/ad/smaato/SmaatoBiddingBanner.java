/*
 * Connects Smaato unified-bidding banners to the SDK's banner adapter. loadAd starts the Smaato
 * SDK if needed, then load() builds a new BannerView sized from the banner style settings and asks
 * for a prebid. prebidListener then requests the real banner and compares the bid against the
 * configured banner entries. eventListener maps the banner's outcomes onto the ready and loading
 * flags and onto adsListener calls. The canLoad flag gates loadAd: getBannerView clears it and
 * schedules its own reload, and the failure paths set it back.
 */
package com.tellelor.sdk.nads.ad.smaato;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.DLog;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.ub.UBBannerSize;
import com.smaato.sdk.ub.UBBid;
import com.smaato.sdk.ub.UBBidRequestError;
import com.smaato.sdk.ub.UnifiedBidding;
import com.tellelor.sdk.ads.common.AdSize;
import com.tellelor.sdk.ads.common.AdType;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.BannerAdAdapter;
import com.tellelor.sdk.nads.model.AdsData;
import com.tellelor.sdk.nads.service.AdCacheManager;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.nads.util.SparseArrayUtils;
import com.tellelor.sdk.plugin.BaseAgent;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmaatoBiddingBanner extends BannerAdAdapter {
    /**
     * Replaced by a new instance on each load(); getBannerView hands out whichever instance is
     * current and onDestroy destroys it.
     */
    private BannerView bannerView;
    private String adUnitId;
    /**
     * While false, loadAd does nothing; only the bid-error, load-failure and TTL-expiry paths set
     * it back to true.
     */
    private boolean canLoad=true;

    /**
     * Receives the result of UnifiedBidding.prebidBanner from load(): a bid starts the real banner
     * request, an error is reported, and if both are null the flags stay as they were.
     */
    private UnifiedBidding.PrebidListener prebidListener = new UnifiedBidding.PrebidListener() {
        @Override
        public void onPrebidResult(UBBid ubBid, UBBidRequestError ubBidRequestError) {
            if (ubBid != null) {
                float bidPrice = ubBid.bidPrice;
                if (DLog.isDebug()) {
                    DLog.d("SmaatoBiddingBanner_ubBid: " + bidPrice);
                }
                // The banner request goes out before the score comparison below, so that loop runs
                // while the banner loads.
                bannerView.loadAd(adUnitId, BannerAdSize.XX_LARGE_320x50);
                // Reloading is driven by the delayed load() in getBannerView instead of by the
                // view itself.
                bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
                bannerView.setEventListener(eventListener);//设置广告回调
                //-------------------------bidingprice是否大于其他广告
                ArrayList<AdsData> bannerLists = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
                ArrayList<AdBase> readyAds = new ArrayList<>(4); // 已经缓存成功的广告
                ArrayList<AdBase> loadingAds = new ArrayList<>(4);//正在缓存的广告
                ArrayList<AdBase> otherAds = new ArrayList<>(4);//其他原因的广告
                CopyOnWriteArrayList<AdBase> failAds = null;//加载失败的广告列表
                int hashCode = AdType.TYPE_BANNER_HASH;
                // failAds stays null when failMap has no banner entry, and the loop then excludes
                // nothing.
                SparseArray<CopyOnWriteArrayList<AdBase>> failApps = AdManager.getInstance().failMap;
                if (SparseArrayUtils.containsKey(failApps, hashCode)) {
                    failAds = failApps.get(hashCode);
                }

                // 从缓存的广告中选优
                AdCacheManager.getInstance().chooseAds("banner", bannerLists, loadingAds, readyAds, otherAds);
                ArrayList<AdsData> canAdsDatas = new ArrayList<>();
                for (AdsData ad : bannerLists) {
                    // Any entry named "smaato" gets the fresh bid as its score before the
                    // exclusion checks, so it is updated even if it is then skipped.
                    if (ad.name.equals("smaato")){
                        ad.score = ubBid.bidPrice;
                    }
                    if (failAds != null && failAds.contains(ad)) {
                        // 排除加载失败的平台
                        DLog.d("SmaatoBiddingBanner", "排除中", ad.name, "banner", null, "排除广告加载失败的平台....  score:" + ad.score+ "  优先级为：" + ad.current_priority);
                        continue;
                    }
                    if (loadingAds != null && loadingAds.contains(ad)) {
                        //排除正在loding的广告
                        DLog.d("SmaatoBiddingBanner", "排除中", ad.name, "banner", null, "排除正在loding的...." + "  score:" + ad.score+ "  优先级为：" + ad.current_priority);
                        continue;
                    }
                    // 底价高的广告优先显示
                    if (bidPrice < ad.score) {
                        canAdsDatas.add(ad);
                    }
                    // Precondition: adData must be an AdsData, or this cast throws on the first
                    // entry that gets this far.
                    AdsData currentAd = (AdsData) adData;

                    //如果当前广告没有底价
                    if (ad.score == 0 && ad.current_priority > currentAd.current_priority) {
                        canAdsDatas.add(ad);
                    }
                    DLog.d("SmaatoBiddingBanner", "checkFBidding", ad.name, "banner", null, "缓存成功的广告平台....  score:" + ad.score+ "  优先级为：" + ad.current_priority);
                }
            }
            else if (ubBidRequestError != null){
                // 请求失败
                SmaatoBiddingBanner.this.ready = false;
                loading = false;
                canLoad = true;
                adsListener.onAdError(adData, ubBidRequestError.error.toString(), null);
            }
        }
    };

    @Override
    public View getBannerView() {
        //每一次显示完后，需要重新加载广告
        ready = false;
        loading = false;
        // A successful load never sets canLoad back to true, so after a show only the delayed
        // load() or a failure path starts the next request.
        canLoad = false;
        //45s后尝试再次加载广告
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, 45000);
        return bannerView;
    }


    @Override
    public String getName() {
        return "smaato";
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // Init is skipped once isInitSmatto is set, but smaatoSetAge runs on every call, even when
        // canLoad then stops the load.
        if (!SmaatoSDK.isInitSmatto)SmaatoSDK.init();
        AdManager.getInstance().smaatoSetAge();

        if (!canLoad)return;
        load();
    }

    /**
     * Public entry that skips both init and the canLoad gate; a new BannerView replaces the field
     * on each call.
     */
    public void load() {

        // Null when adId has no second "_"-separated part; the value is used as is.
        adUnitId = SmaatoSDK.parseAdUnitId(adData.adId);
        try {
            //create an empty BannerView
            bannerView = new BannerView(BaseAgent.currentActivity);

            ViewGroup.LayoutParams layoutParams;
            // Style 0 gives a fixed 320x50 dp box. Otherwise the 728 size gets full width by 90
            // dp, and any other size gets 320x55 dp; at density 2.0, 320x55 dp becomes 640x110 px.
            if (AdConfigService.banner_style == 0){
                layoutParams = new ViewGroup.LayoutParams((int) (320 * AdSize.density), (int) (50 * AdSize.density));
            }else {
                switch (AdSize.adSize) {
                    case ADSIZE_UNIT_728:
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (90 * AdSize.density));
                        break;
                    default:
                        layoutParams = new ViewGroup.LayoutParams((int) (320 * AdSize.density), (int) (55 * AdSize.density));
                        break;
                }
            }
            bannerView.setLayoutParams(layoutParams);


            // 获取底价
            UnifiedBidding.prebidBanner(adUnitId, UBBannerSize.XX_LARGE_320x50, prebidListener);
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            DLog.e(e+" SmaatoBiddingBanner loadAd is Exception.");
        }
    }

    private BannerView.EventListener eventListener = new BannerView.EventListener() {
        @Override
        public void onAdLoaded(BannerView bannerView) {
            // Success sets ready but leaves canLoad untouched.
            SmaatoBiddingBanner.this.ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }
        @Override
        public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
            SmaatoBiddingBanner.this.ready = false;
            loading = false;
            canLoad = true;
            adsListener.onAdError(adData, bannerError.toString(), null);
        }
        @Override
        public void onAdImpression(BannerView bannerView) {
            // Impressions are only logged in debug builds and are not forwarded to adsListener.
            if (DLog.isDebug()) DLog.d("SmaatoBanner is  onAdImpression...");
        }
        @Override
        public void onAdClicked(BannerView bannerView) {
            adsListener.onAdClicked(adData);
        }
        @Override
        public void onAdTTLExpired(BannerView bannerView) {
            // TTL expiry counts as a failure: the banner is no longer ready and loadAd is allowed
            // again.
            SmaatoBiddingBanner.this.ready = false;
            loading = false;
            canLoad = true;
            adsListener.onAdError(adData, "SmaatoBanner is  onAdTTLExpired", null);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes load() has run at least once, since bannerView is null until then.
        bannerView.destroy();
    }
}
