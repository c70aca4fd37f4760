/*
 * Chooses between a video ad and an interstitial for a page's gift slot, weighting the two by a
 * per-page config string from AdConfigService.loadGift, such as "interstitial:30,video:70".
 * hasInterstitialGift answers whether a gift can be shown now. It checks the network, then the
 * ad-control rule, then which configured types AdManager has available, video first.
 * showInterstitialGift draws a type with pickGiftType and shows it through AdManager. When the
 * drawn type is not available, it falls back to the other type if that type has a positive
 * configured weight. The class is a lazily created singleton that holds no state.
 */
package com.tellelor.sdk.nads.manager;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.nads.service.AdConfigService;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.utils.ConditionUtils;

import java.util.Random;

public final class GiftManager
{
    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily, and
     * JVM class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder
    {
        private static final GiftManager INSTANCE = new GiftManager();
    }

    private GiftManager()
    {
    }

    public static GiftManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns 0 for video, 1 for interstitial and -1 for neither. An empty config, a format it
     * cannot read, or a failed parse in the two-key or interstitial-only form falls back to 1.
     */
    private int pickGiftType(final String giftWeight)
    {
        if (TextUtils.isEmpty(giftWeight))
        {
            return 1;
        }

        int interstitialIndex = giftWeight.indexOf("interstitial:");
        int videoIndex = giftWeight.indexOf("video:");
        if (interstitialIndex >= 0 && videoIndex >= 0)
        {
            // Both prefixes are stripped, and the numbers are assigned by which key came first.
            // For "interstitial:30,video:70" the interstitial index 0 is below the video index 16,
            // so content is "30,70", interstitialWeight is 30 and videoWeight is 70.
            String content = giftWeight.replace("interstitial:", "").replace("video:", "");
            String[] giftArray = content.split(",");
            // Any other count of comma-separated parts skips to the final return of 1.
            if (giftArray.length == 2)
            {
                int interstitialWeight = 0;
                int videoWeight = 0;

                try
                {
                    if (interstitialIndex > videoIndex)
                    {
                        videoWeight = Integer.parseInt(giftArray[0]);
                        interstitialWeight = Integer.parseInt(giftArray[1]);
                    }
                    else
                    {
                        videoWeight = Integer.parseInt(giftArray[1]);
                        interstitialWeight = Integer.parseInt(giftArray[0]);
                    }
                }
                catch (NumberFormatException e)
                {
                    if (DLog.isDebug())
                    {
                        DLog.e(e);
                    }

                    return 1;
                }

                int allWeight = interstitialWeight + videoWeight;
                // Two weights at or below zero disable the gift, while a weight of exactly -1
                // forces the other type.
                if (videoWeight <= 0 && interstitialWeight <= 0)
                {
                    return -1;
                }
                else if (videoWeight == -1)
                {
                    return 1;
                }
                else if (interstitialWeight == -1)
                {
                    return 0;
                }

                Random rand = new Random();
                // random falls in [0, allWeight), and values below videoWeight pick video. With
                // weights 30 and 70, draws 0 to 69 give 0 (70%) and draws 70 to 99 give 1 (30%). A
                // zero video weight beside a positive interstitial weight always yields 1.
                int random = rand.nextInt(allWeight);
                if (random >= videoWeight)
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }
        }
        else if (interstitialIndex >= 0 && videoIndex < 0)
        {
            String content = giftWeight.replace("interstitial:", "");
            // Only the first comma-separated part is parsed, so "interstitial:5,x" counts as
            // weight 5.
            String[] giftArray = content.split(",");
            int interstitialWeight = 0;

            try
            {
                interstitialWeight = Integer.parseInt(giftArray[0]);
            }
            catch (NumberFormatException e)
            {
                DLog.e(e);
                return 1;
            }

            if (interstitialWeight > 0)
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        else if (interstitialIndex < 0 && videoIndex >= 0)
        {
            String content = giftWeight.replace("video:", "");
            String[] giftArray = content.split(",");
            int videoWeight = 0;

            try
            {
                videoWeight = Integer.parseInt(giftArray[0]);
            }
            catch (NumberFormatException e)
            {
                // A video-only entry that fails to parse still picks video, while the other forms
                // fall back to interstitial.
                DLog.e(e);
                return 0;
            }

            if (videoWeight > 0)
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }

        return 1;
    }

    /**
     * Tells whether giftType has a positive weight in the config, reading the string as
     * pickGiftType does. Unlike pickGiftType, a parse failure answers true. An empty config, an
     * unknown type, a missing key or a two-key entry without exactly two parts answers false.
     */
    private boolean hasGiftFor(final String giftWeight, final String giftType)
    {
        if (TextUtils.isEmpty(giftWeight))
        {
            return false;
        }

        int interstitialIndex = giftWeight.indexOf("interstitial:");
        int videoIndex = giftWeight.indexOf("video:");
        if (interstitialIndex >= 0 && videoIndex >= 0)
        {
            String content = giftWeight.replace("interstitial:", "").replace("video:", "");
            String[] giftArray = content.split(",");
            if (giftArray.length == 2)
            {
                int interstitialWeight = 0;
                int videoWeight = 0;

                try
                {
                    if (interstitialIndex > videoIndex)
                    {
                        videoWeight = Integer.parseInt(giftArray[0]);
                        interstitialWeight = Integer.parseInt(giftArray[1]);
                    }
                    else
                    {
                        videoWeight = Integer.parseInt(giftArray[1]);
                        interstitialWeight = Integer.parseInt(giftArray[0]);
                    }
                }
                catch (NumberFormatException e)
                {
                    if (DLog.isDebug())
                    {
                        DLog.e(e);
                    }

                    return true;
                }

                if ("video".equals(giftType))
                {
                    return videoWeight > 0;
                }
                else if ("interstitial".equals(giftType))
                {
                    return interstitialWeight > 0;
                }
            }
        }
        else if (interstitialIndex >= 0 && videoIndex < 0 && "interstitial".equals(giftType))
        {
            // The single-key forms parse the whole remainder without splitting on commas, so
            // "interstitial:5,3" fails to parse and counts as present, whereas pickGiftType reads
            // 5.
            String content = giftWeight.replace("interstitial:", "");
            try
            {
                int interstitialWeight = Integer.parseInt(content);
                return interstitialWeight > 0;
            }
            catch (NumberFormatException e)
            {
                DLog.e(e);
                return true;
            }
        }
        else if (interstitialIndex < 0 && videoIndex >= 0 && "video".equals(giftType))
        {
            String content = giftWeight.replace("video:", "");
            try
            {
                int videoWeight = Integer.parseInt(content);
                return videoWeight > 0;
            }
            catch (NumberFormatException e)
            {
                DLog.e(e);
                return true;
            }
        }

        return false;
    }

    public boolean hasInterstitialGift(final String page)
    {
        try
        {
            if (!DeviceUtils.isNetworkAvailable(AppStart.mApp))
            {
                return false;
            }

            // When ConditionUtils.adCtrl returns true for "gift" on this page, no gift is offered.
            boolean controlled = ConditionUtils.adCtrl("gift", page, null);
            if (controlled)
            {
                return false;
            }

            String giftWeight = AdConfigService.getInstance().loadGift(page);
            if (DLog.isDebug())
            {
                DLog.d("hasInterstitialGift_giftWeight: " + giftWeight);
            }

            // With no gift config, the answer depends on an interstitial alone.
            if (TextUtils.isEmpty(giftWeight))
            {
                return AdManager.getInstance().hasInterstitial(page);
            }

            // Video is checked before interstitial. A type counts only if it has a positive or
            // unparseable weight and AdManager also reports it available.
            if (hasGiftFor(giftWeight, "video"))
            {
                if (AdManager.getInstance().hasVideo(page))
                {
                    return true;
                }
            }

            if (hasGiftFor(giftWeight, "interstitial"))
            {
                if (AdManager.getInstance().hasInterstitial(page))
                {
                    return true;
                }
            }

            return false;
        }
        catch (Exception e)
        {
            // Any exception is logged and reported as no gift.
            DLog.e("NGAds_hasGift e", e);
            return false;
        }
    }

    public void showInterstitialGift(final String page)
    {
        // No network or ad-control check is made here; those happen only in hasInterstitialGift.
        String giftWeight = AdConfigService.getInstance().loadGift(page);
        int giftIndex = pickGiftType(giftWeight);
        if (DLog.isDebug())
        {
            DLog.d("showInterstitialGift num: " + giftIndex + "_giftWeight: " + giftWeight);
        }

        // The drawn type is tried first, and the fallback needs a positive configured weight for
        // the other type. A draw of -1 shows nothing.
        if (giftIndex == 0)
        {
            if (AdManager.getInstance().hasVideo(page))
            {
                AdManager.getInstance().showVideo(page, false);
            }
            else
            {
                if (hasGiftFor(giftWeight, "interstitial"))
                {
                    if (DLog.isDebug())
                    {
                        DLog.d("showInterstitialGift num: 0_hasVideo: false, will try interstitail!!!");
                    }

                    AdManager.getInstance().showInterstitialGift(page);
                }
            }
        }
        else if (giftIndex == 1)
        {
            // With no gift config, pickGiftType gives 1 and hasGiftFor then answers false, so only
            // an interstitial can be shown.
            if (AdManager.getInstance().hasInterstitial(page))
            {
                AdManager.getInstance().showInterstitialGift(page);
            }
            else
            {
                if (hasGiftFor(giftWeight, "video"))
                {
                    if (DLog.isDebug())
                    {
                        DLog.d("showInterstitialGift  num: 1_hasInterstitial: false, will try video!!!");
                    }

                    AdManager.getInstance().showVideo(page, false);
                }
            }
        }
    }
}
