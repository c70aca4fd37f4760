/*
 * Base for one ad source: tracks loading and ready flags and keeps the AdBase whose timestamps
 * record load progress. loadAd(AdBase) validates input, stamps the start time, sets loading, then
 * calls the no-argument loadAd that subclasses override. isLoadingTimeOut later reads that same
 * state and clears it once the wait has lasted too long.
 */
package com.tellelor.sdk.nads.ad;

import android.text.TextUtils;

import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.listener.AdsListener;

public abstract class AdAdapter {
    public AdsListener adsListener = new AdsListener();
    public boolean ready = false; // 广告是否已准备好
    public boolean loading = false; // 广告是否正在加载

    protected String adId = null;
    protected String page = null;
    protected  AdBase adData;

    public AdBase getAdData() {
        return adData;
    }

    public abstract String getName();

    /**
     * 广告是否准备好
     */
    public abstract boolean isReady();

    /**
     * Ignores page and defers to isReady(); subclasses can override it to answer per page.
     */
    public boolean isReady(String page) {
        return isReady();
    }

    /**
     * 广告加载过程有没有超时
     *
     * @param page
     * @return 是否超时
     */
    public boolean isLoadingTimeOut(String page, int timeoutInterval) {
        // 没有准备好，并且有正在加载，并且过程超时, 认为加载失败
        boolean isLoadingTimeOut = loading && (!isReady(page))
                && adData.adStartLoadTime > 0
                && (System.currentTimeMillis() - adData.adStartLoadTime >= timeoutInterval);
        // Example: start 1000, now 31000, timeout 30000 gives 30000 >= 30000, so the load has
        // timed out. Zeroing adStartLoadTime makes later checks fail the > 0 test, and clearing
        // loading lets loadAd(AdBase) run again.
        if (isLoadingTimeOut) {
            adData.lastLoadFailedTime = System.currentTimeMillis();
            adData.adStartLoadTime = 0;
            adData.adLoadedTime = 0;
            loading = false;
            ready = false;
        }
        return isLoadingTimeOut;
    }

    public void loadAd() {
    }

    public void loadAd(AdBase adBase) {
        // A load already in flight blocks a new one, so adData is not swapped mid-load. A null
        // request or an empty id returns with no state changed.
        if (loading || adBase == null || adBase.adId == null || TextUtils.isEmpty(adBase.adId)) {
            return;
        }
        adData = adBase;
        adData.adStartLoadTime = System.currentTimeMillis();
        adData.adLoadedTime = 0;
        adData.lastLoadFailedTime = 0;
        loading = true;
        // The subclass hook runs after the flags and timestamps are set, so it sees loading as
        // true and a fresh start time.
        loadAd();
    }

    /**
     * Clears only ready; loading and the AdBase timestamps stay as they were.
     */
    public void reset() {
        ready = false;
    }
    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void setAdData(AdBase adData) {
        this.adData = adData;
    }

    public void setAdsListener(AdsListener adsListener){
        this.adsListener = adsListener;
    }
}
