/*
 * Wires Chartboost into the ad framework: onCreate installs one delegate, reads the app id and
 * signature from manifest meta-data and starts the SDK, while the lifecycle methods forward
 * Activity events. A Chartboost callback carries only a placement string, so the delegate rebuilds
 * the lookup key "chartboost" + placement + "interstitial" or "video", hashes it, and finds the
 * AdBase in the config service and then the adapter AdManager created for it. It updates that
 * adapter's shared ready and loading flags and forwards the event to its listener, completing the
 * asynchronous loads started by ChartBoostInterstitial and ChartBoostVideo. getPlacement produces
 * the placement strings both sides use.
 */
package com.tellelor.sdk.nads.ad.chartboost;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.ad.AdAdapter;
import com.tellelor.sdk.nads.service.AdConfigService;

public class ChartBoostSdk {

    /**
     * Set true only in didInitialize; nothing in these files resets it.
     */
    public static boolean init;

    /**
     * A single callback object serves every placement. Each handler resolves its own AdBase and
     * adapter, and when no adapter is found the event is only logged, with the suffix "_false".
     */
    private static ChartboostDelegate createDelegate() {
        return new ChartboostDelegate() {
            @Override
            public boolean shouldDisplayInterstitial(String placement) {
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " interstitial " + "shouldDisplayInterstitial");
                // Returning the superclass default keeps Chartboost's normal decision; the
                // override only adds logging.
                return super.shouldDisplayInterstitial(placement);
            }

            @Override
            public boolean shouldRequestInterstitial(String placement) {
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " interstitial " + "shouldRequestInterstitial");
                return super.shouldRequestInterstitial(placement);
            }

            @Override
            public void didDisplayInterstitial(String placement) {
                super.didDisplayInterstitial(placement);
                AdBase adBase = findAdBase(placement, "interstitial");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    // Flags are cleared before onAdShow, so the listener already sees the adapter
                    // as idle.
                    adapter.ready = false;
                    adapter.loading = false;
                    adapter.adsListener.onAdShow(adBase);
                }
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " interstitial " + "didDisplayInterstitial" + "_" + (adapter != null));

            }

            @Override
            public void didCacheInterstitial(String placement) {
                super.didCacheInterstitial(placement);
                AdBase adBase = findAdBase(placement, "interstitial");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    // The cached state is re-checked, so a cache callback without a usable
                    // interstitial reports onAdNoFound instead of success.
                    if (Chartboost.hasInterstitial(placement)) {
                        // The listener runs before the flags change, so inside onAdLoadSucceeded
                        // the adapter still holds its previous ready and loading values.
                        adapter.adsListener.onAdLoadSucceeded(adBase);
                        adapter.loading = false;
                        adapter.ready = true;
                    } else {
                        adapter.adsListener.onAdNoFound(adBase);
                        adapter.loading = false;
                        adapter.ready = false;
                    }
                }
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " interstitial " + "didCacheInterstitial" + "_" + (adapter != null));

            }

            @Override
            public void didFailToLoadInterstitial(String placement, CBError.CBImpressionError cbImpressionError) {
                super.didFailToLoadInterstitial(placement, cbImpressionError);
                String errorMsg = getErrorMsg(cbImpressionError);
                AdBase adBase = findAdBase(placement, "interstitial");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    // Interstitial failures prefix the enum name with "error: ", while video
                    // failures forward the bare name.
                    adapter.adsListener.onAdError(adBase,"error: " + errorMsg,null);
                    adapter.loading = false;
                    adapter.ready = false;
                    // getErrorMsg returns the enum constant's name, so only the NO_HOST_ACTIVITY
                    // impression error adds onAdClosed after onAdError. A null error gives "",
                    // which never matches.
                    if (errorMsg.contains("NO_HOST_ACTIVITY")) {
                        adapter.adsListener.onAdClosed(adBase);
                    }
                }
                DLog.e("ChartBoostSdk" + placement + " interstitial " + "didFailToLoadInterstitial" + ",error:" + errorMsg + "_" + (adapter != null));
            }

            @Override
            public void didDismissInterstitial(String placement) {
                super.didDismissInterstitial(placement);

                AdBase adBase = findAdBase(placement, "interstitial");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdClosed(adBase);
                    // Only ready is reset; loading keeps whatever value show or the load callbacks
                    // left.
                    adapter.ready = false;
                }
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " interstitial " + "didDismissInterstitial " + "_" + (adapter != null));
            }

            @Override
            public void didCloseInterstitial(String placement) {
                super.didCloseInterstitial(placement);
                // Only logged; the dismiss callback, not this one, reports onAdClosed.
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " interstitial " + "didCloseInterstitial");
            }

            @Override
            public void didClickInterstitial(String placement) {
                super.didClickInterstitial(placement);
                AdBase adBase = findAdBase(placement, "interstitial");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdClicked(adBase);
                }
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " interstitial " + "didClickInterstitial" + "_" + (adapter != null));

            }

            @Override
            public boolean shouldDisplayRewardedVideo(String placement) {
                // For videos the show notification is sent here, before display, and
                // didDisplayRewardedVideo sends onAdView instead.
                AdBase adBase = findAdBase(placement, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.loading = false;
                    adapter.ready = false;
                    adapter.adsListener.onAdShow(adBase);
                }
                if(DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " video " + "shouldDisplayRewardedVideo");
                return super.shouldDisplayRewardedVideo(placement);
            }

            @Override
            public void didCacheRewardedVideo(String placement) {
                super.didCacheRewardedVideo(placement);
                AdBase adBase = findAdBase(placement, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    // Same re-check as for interstitials: onAdNoFound when Chartboost reports no
                    // cached rewarded video.
                    if (Chartboost.hasRewardedVideo(placement)) {
                        adapter.adsListener.onAdLoadSucceeded(adBase);
                        adapter.loading = false;
                        adapter.ready = true;
                    } else {
                        adapter.adsListener.onAdNoFound(adBase);
                        adapter.loading = false;
                        adapter.ready = false;
                    }
                }
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " video " + "didCacheRewardedVideo" + "_" + (adapter != null));
            }

            @Override
            public void didFailToLoadRewardedVideo(String placement, CBError.CBImpressionError cbImpressionError) {
                super.didFailToLoadRewardedVideo(placement, cbImpressionError);
                String errorMsg = ChartBoostSdk.getErrorMsg(cbImpressionError);
                AdBase adBase = findAdBase(placement, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdError(adBase,errorMsg,null);
                    adapter.loading = false;
                    adapter.ready = false;
                }
                // Unlike the interstitial failure, this is logged only when DLog.isDebug() is
                // true, and no onAdClosed follows.
                if (DLog.isDebug()) DLog.e("ChartBoostSdk" + placement + " video " + "didFailToLoadRewardedVideo" + ",error:" + errorMsg + "_" + (adapter != null));
            }

            @Override
            public void didDismissRewardedVideo(String placement) {
                super.didDismissRewardedVideo(placement);
                AdBase adBase = findAdBase(placement, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdClosed(adBase);
                    adapter.ready = false;
                }
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " video " + "didDismissRewardedVideo" + "_" + (adapter != null));
            }

            @Override
            public void didCloseRewardedVideo(String placement) {
                super.didCloseRewardedVideo(placement);
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " video " + "didCloseRewardedVideo");
            }

            @Override
            public void didClickRewardedVideo(String placement) {
                super.didClickRewardedVideo(placement);
                AdBase adBase = findAdBase(placement, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdClicked(adBase);
                }
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " video " + "didClickRewardedVideo" + "_" + (adapter != null));
            }

            @Override
            public void didCompleteRewardedVideo(String placement, int reward) {
                super.didCompleteRewardedVideo(placement, reward);
                AdBase adBase = findAdBase(placement, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    // The reward amount from Chartboost is only logged; the listener gets
                    // onRewarded without it.
                    adapter.adsListener.onRewarded(adBase);
                }
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " video " + "didCompleteRewardedVideo,rewards:" + reward + "_" + (adapter != null));
            }

            @Override
            public void didDisplayRewardedVideo(String placement) {
                super.didDisplayRewardedVideo(placement);

                AdBase adBase = findAdBase(placement, "video");
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdView(adBase);
                }
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + placement + " video " + "didDisplayRewardedVideo" + "_" + (adapter != null));
            }

            @Override
            public void willDisplayVideo(String placement) {
                super.willDisplayVideo(placement);
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + "location + video willDisplayVideo");
            }

            @Override
            public void didInitialize() {
                super.didInitialize();
                init = true;
                if (DLog.isDebug()) DLog.d("ChartBoostSdk" + " init");
            }

            @Override
            public void didFailToRecordClick(String placement, CBError.CBClickError cbClickError) {
                super.didFailToRecordClick(placement, cbClickError);
                String errorMsg = getErrorMsg(cbClickError);
                // A click error names no ad type. The interstitial key is tried first and the
                // video key only when that lookup yields null, so a placement configured as both
                // resolves to the interstitial.
                AdBase adBase = findAdBase(placement, "interstitial");
                if (adBase == null) {
                    adBase = findAdBase(placement, "video");
                }
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(adBase);
                if (adapter != null) {
                    adapter.adsListener.onAdError(adBase,errorMsg,null);
                    adapter.loading = false;
                    adapter.ready = false;
                }
                DLog.e("ChartBoostSdk" + " didFailToRecordClick" + ",error:" + errorMsg + "_" + (adapter != null));
            }

            @Override
            protected void finalize()  {
                try {
                    if(DLog.isDebug()) DLog.d("ChartBoostSdk " + "finalize");
                    super.finalize();
                }catch (Throwable e){
                    // Any Throwable from super.finalize is rethrown unchanged rather than wrapped.
                    // The leading throw lets the compiler treat this branch as ending, since
                    // rethrow never returns normally.
                    throw rethrow(e);
                }
            }

            // Rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is erased at run time, so a checked Throwable passes through
                // without a throws clause at the call site.
                throw (T) thrown;
            }
        };
    }

    /**
     * Returns null when the key is absent, when the application has no meta-data (the resulting
     * exception is caught and logged) or when the package lookup fails.
     */
    private static String getManifestInfo(Activity context, String key) {
        try {
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString(key);
            if (DLog.isDebug()) DLog.d("ChartBoostSdk " + key + ":" + value);
            return value;
        } catch (Exception e) {
            DLog.e("ChartBoostSdk " + "getManifestInfo:" + e.getMessage());
        }
        return null;
    }

    /**
     * The key is the hashCode of the concatenated string; for example, placement "home" with type
     * "video" hashes "chartboosthomevideo". Different strings with equal hash codes map to the
     * same entry. A null or empty placement returns null without a lookup.
     */
    private static AdBase findAdBase(String placement, String type) {
        if (!TextUtils.isEmpty(placement)) {
            return AdConfigService.getInstance().adDatas_AdIds.get(("chartboost" + placement + type).hashCode());
        }
        return null;
    }

    public static boolean canBackPressed() {
        // Chartboost.onBackPressed reports whether Chartboost consumed the back press; the
        // negation makes true mean the host should handle back itself.
        return !Chartboost.onBackPressed();
    }

    /**
     * Accepts either Chartboost error enum and returns its constant name; null or any other type
     * gives "", which callers still log and forward.
     */
    public static String getErrorMsg(Object e) {
        String msg = "";
        if (e != null) {
            if(e instanceof CBError.CBImpressionError)msg = ((CBError.CBImpressionError) e).name();
            else if(e instanceof CBError.CBClickError)msg = ((CBError.CBClickError) e).name();
        }
        return msg;
    }

    /**
     * Returns the text after the first underscore: "cb_home" gives "home" and "cb_a_b" gives
     * "a_b". With no underscore, indexOf is -1, so the start becomes 0 and the whole id is
     * returned. A null or empty id gives "".
     */
    public static String getPlacement(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            String postStart;
            try {
                postStart = adId.substring(adId.indexOf("_") + 1);
            } catch (Exception e) {
                postStart = "";
                DLog.e(e);
            }
            return postStart;
        }
        return "";
    }

    public static void onCreate(final Activity activity) {
        try{
            // The delegate is installed before startWithAppId, so callbacks from start onward,
            // including didInitialize, reach it.
            Chartboost.setDelegate(createDelegate());
            String appId = getManifestInfo(activity, "ChartboostAppId");
            String appSignature = getManifestInfo(activity, "ChartboostAppSignature");
            // Starting needs both meta-data values; if either is missing or empty, the start is
            // skipped but Chartboost.onCreate still runs.
            if (!TextUtils.isEmpty(appSignature) && !TextUtils.isEmpty(appId)) {
                Chartboost.startWithAppId(activity, appId, appSignature);
            }
            Chartboost.onCreate(activity);
        }catch (Exception e){
            e.printStackTrace();
            DLog.e("ChartBoostSdk "+"init error:"+e.getMessage());
        }
    }

    /**
     * This and the following forwarders pass the matching Activity lifecycle event to Chartboost
     * unchanged, without the try/catch used in onCreate.
     */
    public static void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    public static void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    public static void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }
}
