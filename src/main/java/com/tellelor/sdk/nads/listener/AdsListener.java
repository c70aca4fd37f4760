/*
 * Turns ad lifecycle callbacks into debug log lines and, for most of them, a named event passed to
 * AdEvent.event through reportEvent. Every callback first rejects a null AdBase with an error log,
 * then logs only when DLog.isDebug() is on, then reports. Error and no-fill both map to "failed".
 * View callbacks and rewards are only logged. The one-argument onRewarded reads a shared balance
 * from the OfferWallManager singleton.
 */
package com.tellelor.sdk.nads.listener;

import com.common.utils.DLog;
import com.tellelor.sdk.ads.model.AdBase;
import com.tellelor.sdk.nads.manager.OfferWallManager;
import com.tellelor.sdk.nads.util.AdEvent;

/**
 * Each callback maps to one event string: click, close, init, fetched, load, show, or failed.
 * Subclasses that override a callback skip its report unless they call super.
 */
public class AdsListener
{
    public void onAdClicked(AdBase adBase)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onAdClicked", adBase.name, adBase.type, adBase.page, "ad clicked!");
        }

        reportEvent(adBase, "click");
    }

    public void onAdClosed(AdBase adBase)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onAdClosed", adBase.name, adBase.type, adBase.page, "ad closed!");
        }

        reportEvent(adBase, "close");
    }

    /**
     * The exception branch wins: when e is non-null, only err and e are logged and nothing is
     * reported, even if adBase is present. "failed" is reported only when e is null and adBase is
     * non-null.
     */
    public void onAdError(AdBase adBase, String err, Exception e)
    {
        if(null != e)
        {
            DLog.e(err, e);
        }
        else if(null != adBase)
        {
            if (DLog.isDebug())
            {
                // The page argument is null here, as in the init, load and no-fill logs; only the
                // click, close, show, view and reward logs carry adBase.page.
                DLog.d("AdsListener", "onAdError", adBase.name, adBase.type, null, "error:" + err);
            }

            reportEvent(adBase, "failed");
        }
        else
        {
            DLog.e("ad is null!");
        }
    }

    public void onAdInit(AdBase adBase)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onAdInit", adBase.name, adBase.type, null, "init ad, id==>" + adBase.adId);
        }

        reportEvent(adBase, "init");
    }

    public void onAdLoadSucceeded(AdBase adBase)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onAdLoadSucceeded", adBase.name, adBase.type, null, "cache success!");
        }

        reportEvent(adBase, "fetched");
    }

    public void onAdNoFound(AdBase adBase)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onAdNoFound", adBase.name, adBase.type, null, "no filled!");
        }

        // Uses the same "failed" string as onAdError, so a no-fill and an error look the same to
        // AdEvent.
        reportEvent(adBase, "failed");
    }

    public void onAdShow(AdBase adBase)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onAdShow", adBase.name, adBase.type, adBase.page, "ad show!");
        }

        reportEvent(adBase, "show");
    }

    public void onAdStartLoad(AdBase adBase)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onAdStartLoad", adBase.name, adBase.type, null, "load ad, id = " + adBase.adId);
        }

        reportEvent(adBase, "load");
    }

    /**
     * Unlike the other callbacks, onAdView and onAdViewEnd never call reportEvent.
     */
    public void onAdView(AdBase adBase)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onAdView", adBase.name, adBase.type, adBase.page, "ad view!");
        }
    }

    public void onAdViewEnd(AdBase adBase)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onAdViewEnd", adBase.name, adBase.type, adBase.page, "view end!");
        }
    }

    public void onRewarded(AdBase adBase)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        // The reward amount comes from the OfferWallManager singleton, not from adBase. For
        // example, a balance of 0 or below skips the two-argument overload, while 50 passes 50 to
        // it.
        int balance = OfferWallManager.getInstance().balance;
        if (balance > 0)
        {
            onRewarded(adBase, balance);
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onRewarded", adBase.name, adBase.type, adBase.page, "ad rewarded!");
        }
    }

    /**
     * Only logs rewardPoints; it changes no balance and reports no event.
     */
    public void onRewarded(AdBase adBase, int rewardPoints)
    {
        if(adBase == null)
        {
            DLog.e("ad is null!");
            return;
        }

        if(DLog.isDebug())
        {
            DLog.d("AdsListener", "onRewarded", adBase.name, adBase.type, adBase.page, "balance: " + rewardPoints);
        }
    }

    /**
     * Callers have already rejected a null adBase. The literal-first equals lets a null name fall
     * through to AdEvent.event, while ads named "fineadboost" are never reported.
     */
    private void reportEvent(final AdBase adBase, final String event)
    {
        if("fineadboost".equals(adBase.name))
        {
            return;
        }

        AdEvent.event(adBase, event);
    }
}
