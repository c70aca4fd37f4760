/*
 * Answers whether a given ad network's library can be used in this app. It combines an optional
 * comma-separated allow-list, read from the application meta-data key LOAD_ADS_PLATFORM, with a
 * reflection probe for one class from that network's library. isPlatformSdkIn is the single entry
 * point: each call re-reads and re-parses the meta-data into the shared arrayList and
 * loadAdsPlatform, then switches on the platform name. Each platform owns a static int state that
 * starts at 0 (undecided) and is set once to 1 (usable) or -1 (unusable). After that the cached
 * state is returned without consulting the list or probing again; isClassPresent performs the
 * probe.
 */
package com.tellelor.sdk.nads;

import android.text.TextUtils;

import com.common.utils.DLog;
import com.tellelor.sdk.plugin.AppStart;

import java.util.ArrayList;

/**
 * All members are static, so the cached states and the parsed list are shared by every caller in
 * the process, and a decision made on the first call for a platform holds until the process ends.
 */
public class AdPlatform {

    /**
     * These names serve both as switch labels in isPlatformSdkIn and as the tokens expected in
     * LOAD_ADS_PLATFORM; matching is exact and case-sensitive, so an entry written as "Facebook"
     * would not match NAME_FACEBOOK.
     */
    public static final String NAME_FACEBOOK = "facebook";
    /**
     * NAME_FBNATIVE is not a switch label, so passing it to isPlatformSdkIn falls through to the
     * final return false; it appears only in the log text of the NAME_FACEBOOK case.
     */
    public static final String NAME_FBNATIVE = "fbnative";
    public static final String NAME_FBIDDING = "fbidding";
    /**
     * NAME_ADNATIVE shares the NAME_ADMOB case and its state, and the allow-list check in that
     * case looks for NAME_ADMOB only, so listing just "adnative" in the meta-data leaves both
     * names reported unusable.
     */
    public static final String NAME_ADNATIVE = "adnative";
    public static final String NAME_ADMOB = "admob";

    public static final String NAME_VUNGLE = "vungle";
    /**
     * NAME_NVUNGLE likewise shares vungleState, and its allow-list check looks for NAME_VUNGLE
     * only.
     */
    public static final String NAME_NVUNGLE = "nvungle";
    public static final String NAME_UNITY = "unityads";
    public static final String NAME_ADCOLONY = "adcolony";
    public static final String NAME_IRONSOURCE = "ironsrc";
    public static final String NAME_MOBVISTA = "mobvista";
    public static final String NAME_TAPJOY = "tapjoy";
    public static final String NAME_CHARTBOOST = "chartboost";
    public static final String NAME_APPLOVIN = "applovin";

    public static final String NAME_SEN = "sen";

    public static final String NAME_INMOBI = "inmobi";

    public static final String NAME_ZENRATRA = "zenratra";

    /**
     * For NAME_ADBOOST the allow-list is never consulted; only the reflection probe decides.
     */
    public static final String NAME_ADBOOST = "fineadboost";
    /**
     * String.hashCode is specified by the language, so this value is the same on every run and
     * device for this fixed name.
     */
    public static final int NAME_ADBOOST_HASH = NAME_ADBOOST.hashCode();

    public static final String NAME_SMAATO = "smaato";

    /**
     * NAME_DATA, like NAME_ADBOOST, bypasses the allow-list and is decided by reflection alone.
     */
    public static final String NAME_DATA = "fine_data";

    /**
     * Each state field is 0 until its platform is first asked about, then 1 if usable or -1 if
     * not. The value is never reset, so later calls return it directly. NAME_ADNATIVE and
     * NAME_ADMOB share adMobState; NAME_VUNGLE and NAME_NVUNGLE share vungleState.
     */
    private static int facebookState;
    private static int fbiddingState;
    private static int fineDataState;
    private static int senState;
    private static int adMobState;
    private static int vungleState;
    private static int unityAdsState;
    private static int adColonyState;
    private static int ironSourceState;
    private static int mobVistaState;
    private static int tapjoyState;
    private static int chartboostState;
    private static int appLovinState;
    private static int inMobiState;
    private static int zenraTraState;
    private static int adBoostState;
    private static int smaatoState;


    /**
     * Holds the raw LOAD_ADS_PLATFORM value from the last successful read. A null or "" value
     * means no allow-list is configured, which the gated cases treat as permission to probe every
     * platform.
     */
    private static String loadAdsPlatform;
    /**
     * Holds the trimmed tokens from the last non-empty LOAD_ADS_PLATFORM value. It is cleared and
     * refilled only when that value is non-empty, so a null or empty value leaves the previous
     * contents in place.
     */
    public static ArrayList<String> arrayList = new ArrayList<String>();


    /**
     * 动态判断某个类是否存在
     */
    private static boolean isClassPresent(String className) {
        // Class.forName with one argument also initializes the class, so the probed library's
        // static initializers run here on success. Only ClassNotFoundException becomes false; an
        // Error such as NoClassDefFoundError propagates, and the caller's catch of Exception does
        // not stop it.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }


    /**
     * Returns true only when the named platform's state ends up 1. For example, with
     * LOAD_ADS_PLATFORM set to "admob, unityads", the list becomes [admob, unityads]. Asking for
     * "vungle" then finds no match while the value is non-empty, so vungleState is set to -1
     * without any probe, and every later call returns false. Asking for "adnative" finds "admob"
     * in the list and probes the NAME_ADMOB class.
     */
    public static boolean isPlatformSdkIn(String platform) {
        try {
            // The meta-data is read on every call, even when the requested platform's state is
            // already fixed and the value will not be used. AppStart.mApp is passed as the
            // context.
            loadAdsPlatform = AdManager.getInstance().getAppMetaData(AppStart.mApp, "LOAD_ADS_PLATFORM");
            // TextUtils.isEmpty tests only for null or zero length, so a value of " " passes.
            // Split then yields one token that trims to "", the list holds only "", and every
            // allow-list-gated platform is marked -1.
            if (null != loadAdsPlatform && !TextUtils.isEmpty(loadAdsPlatform)) {

                // Split drops trailing empty strings but keeps inner ones, so "admob,,vungle"
                // gives three tokens including "", which matches no platform name.
                String[] split = loadAdsPlatform.split(",");
                if (null != split) {
                    // Clearing before refilling keeps tokens from an earlier value from
                    // accumulating across calls.
                    if (!arrayList.isEmpty()) {
                        arrayList.clear();
                    }
                    for (String s : split) {
                        // Trimming lets entries be written with spaces after commas, so "admob,
                        // vungle" still yields "vungle".
                        arrayList.add(s.trim());
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading or parsing the meta-data is only logged; the switch below
            // then runs with whatever loadAdsPlatform and arrayList held before.
            DLog.e(e);
        }
        try {
            // A switch on a String compares with equals, so a null platform throws
            // NullPointerException here, which the outer catch logs before the method returns
            // false.
            switch (platform) {
                // Every gated case follows the same pattern. If the state is still 0, the platform
                // is probed when its name is in the list or no list is configured, and otherwise
                // it is marked -1 without probing. A nonzero state is returned as it is.
                case NAME_FACEBOOK:
                    if (facebookState == 0) {
                        // Only NAME_FACEBOOK is looked up in the list here, so "fbnative" entries
                        // in the meta-data have no effect on this state.
                        if (arrayList.contains(NAME_FACEBOOK) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_FACEBOOK + "(" + NAME_FBNATIVE + ")  Start reflection detection.....");
                            }
                            if (facebookState == 0) {
                                // A single class stands for the whole library: if it loads, the
                                // platform is treated as usable.
                                facebookState = isClassPresent("com.facebook.ads.Ad") ? 1 : -1;
                            }
                            return facebookState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_FACEBOOK + "(" + NAME_FBNATIVE + ")  No reflection detection is required.....");
                            }
                            // Marking -1 here is permanent, because the state is never reset; the
                            // platform stays unusable for the process even if it is asked for
                            // again.
                            facebookState = -1;
                            return facebookState == 1;
                        }
                    } else {
                        // Once decided, the state is returned without reading the list, so the
                        // contents of arrayList matter only on the first call for each platform.
                        return facebookState == 1;
                    }
                // NAME_FBIDDING has its own state and probe class, independent of the
                // NAME_FACEBOOK decision, so either may be usable without the other.
                case NAME_FBIDDING:
                    if (fbiddingState == 0) {
                        if (arrayList.contains(NAME_FBIDDING) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_FBIDDING + " Start reflection detection.....");
                            }
                            if (fbiddingState == 0) {
                                fbiddingState = isClassPresent("com.facebook.bidding.FBAdBidRequest") ? 1 : -1;
                            }
                            return fbiddingState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_FBIDDING + " No reflection detection is required.....");
                            }
                            fbiddingState = -1;
                            return fbiddingState == 1;
                        }
                    } else {
                        return fbiddingState == 1;
                    }
                // Both labels fall into one body, so whichever name is asked for first decides
                // adMobState for both.
                case NAME_ADNATIVE:
                case NAME_ADMOB:
                    if (adMobState == 0) {
                        if (arrayList.contains(NAME_ADMOB) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_ADMOB + "(" + NAME_ADNATIVE + ")  Start reflection detection.....");
                            }
                            if (adMobState == 0) {
                                adMobState = isClassPresent("com.google.android.gms.ads.AdActivity") ? 1 : -1;
                            }
                            return adMobState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_ADMOB + "(" + NAME_ADNATIVE + ")  No reflection detection is required.....");
                            }
                            adMobState = -1;
                            return adMobState == 1;
                        }
                    } else {
                        return adMobState == 1;
                    }
                // NAME_NVUNGLE and NAME_VUNGLE read and write vungleState, and only "vungle" in
                // the list permits the probe.
                case NAME_VUNGLE:
                case NAME_NVUNGLE:
                    if (vungleState == 0) {
                        if (arrayList.contains(NAME_VUNGLE) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_VUNGLE + "(" + NAME_NVUNGLE + ") Start reflection detection.....");
                            }
                            if (vungleState == 0) {
                                vungleState = isClassPresent("com.vungle.warren.Vungle") ? 1 : -1;
                            }
                            return vungleState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_VUNGLE + "(" + NAME_NVUNGLE + ") No reflection detection is required.....");
                            }
                            vungleState = -1;
                            return vungleState == 1;
                        }
                    } else {
                        return vungleState == 1;
                    }
                case NAME_UNITY:
                    if (unityAdsState == 0) {
                        if (arrayList.contains(NAME_UNITY) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_UNITY + " Start reflection detection.....");
                            }
                            if (unityAdsState == 0) {
                                unityAdsState = isClassPresent("com.unity3d.ads.UnityAds") ? 1 : -1;
                            }
                            return unityAdsState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_UNITY + " No reflection detection is required.....");
                            }
                            unityAdsState = -1;
                            return unityAdsState == 1;
                        }
                    } else {
                        return unityAdsState == 1;
                    }
                case NAME_ADCOLONY:
                    if (adColonyState == 0) {
                        if (arrayList.contains(NAME_ADCOLONY) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_ADCOLONY + " Start reflection detection.....");
                            }
                            if (adColonyState == 0) {
                                adColonyState = isClassPresent("com.adcolony.sdk.AdColony") ? 1 : -1;
                            }
                            return adColonyState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_ADCOLONY + " No reflection detection is required.....");
                            }
                            adColonyState = -1;
                            return adColonyState == 1;
                        }
                    } else {
                        return adColonyState == 1;
                    }
                case NAME_IRONSOURCE:
                    if (ironSourceState == 0) {
                        if (arrayList.contains(NAME_IRONSOURCE) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_IRONSOURCE + " Start reflection detection.....");
                            }
                            if (ironSourceState == 0) {
                                ironSourceState = isClassPresent("com.ironsource.adapters.supersonicads.SupersonicConfig") ? 1 : -1;
                            }
                            return ironSourceState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_IRONSOURCE + " No reflection detection is required.....");
                            }
                            ironSourceState = -1;
                            return ironSourceState == 1;
                        }
                    } else {
                        return ironSourceState == 1;
                    }
                case NAME_MOBVISTA:
                    if (mobVistaState == 0) {
                        if (arrayList.contains(NAME_MOBVISTA) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {

                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_MOBVISTA + " Start reflection detection.....");
                            }
                            if (mobVistaState == 0) {
                                // NAME_MOBVISTA is probed with a class from a differently named
                                // package, so its state depends on that class and not on any class
                                // named after the constant.
                                mobVistaState = isClassPresent("com.mintegral.msdk.MIntegralConstans") ? 1 : -1;
                            }
                            return mobVistaState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_MOBVISTA + " No reflection detection is required.....");
                            }
                            mobVistaState = -1;
                            return mobVistaState == 1;
                        }
                    } else {
                        return mobVistaState == 1;
                    }
                case NAME_TAPJOY:
                    if (tapjoyState == 0) {
                        if (arrayList.contains(NAME_TAPJOY) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_TAPJOY + " Start reflection detection.....");
                            }
                            if (tapjoyState == 0) {
                                tapjoyState = isClassPresent("com.tapjoy.Tapjoy") ? 1 : -1;
                            }
                            return tapjoyState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_TAPJOY + " No reflection detection is required.....");
                            }
                            tapjoyState = -1;
                            return tapjoyState == 1;
                        }
                    } else {
                        return tapjoyState == 1;
                    }
                case NAME_CHARTBOOST:
                    if (chartboostState == 0) {
                        if (arrayList.contains(NAME_CHARTBOOST) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_CHARTBOOST + " Start reflection detection.....");
                            }
                            if (chartboostState == 0) {
                                chartboostState = isClassPresent("com.chartboost.sdk.Chartboost") ? 1 : -1;
                            }
                            return chartboostState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_CHARTBOOST + " No reflection detection is required.....");
                            }
                            chartboostState = -1;
                            return chartboostState == 1;
                        }
                    } else {
                        return chartboostState == 1;
                    }
                // The log text for NAME_APPLOVIN and NAME_SEN mentions "alnative", but no case
                // handles that name, so asking for it returns false.
                case NAME_APPLOVIN:
                    if (appLovinState == 0) {
                        if (arrayList.contains(NAME_APPLOVIN) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_APPLOVIN + "(alnative) Start reflection detection.....");
                            }
                            if (appLovinState == 0) {
                                appLovinState = isClassPresent("com.applovin.sdk.AppLovinSdk") ? 1 : -1;
                            }
                            return appLovinState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_APPLOVIN + "(alnative) No reflection detection is required.....");
                            }
                            appLovinState = -1;
                            return appLovinState == 1;
                        }
                    } else {
                        return appLovinState == 1;
                    }
                // NAME_SEN has its own senState and shares it with no other name.
                case NAME_SEN:
                    if (senState == 0) {
                        if (arrayList.contains(NAME_SEN) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_SEN + "(alnative) Start reflection detection.....");
                            }
                            if (senState == 0) {
                                senState = isClassPresent("com.sen.sdk.sen.SEN") ? 1 : -1;
                            }
                            return senState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_SEN + "(alnative) No reflection detection is required.....");
                            }
                            senState = -1;
                            return senState == 1;
                        }
                    } else {
                        return senState == 1;
                    }
                case NAME_INMOBI:
                    if (inMobiState == 0) {
                        if (arrayList.contains(NAME_INMOBI) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_INMOBI + " Start reflection detection.....");
                            }
                            if (inMobiState == 0) {
                                inMobiState = isClassPresent("com.inmobi.sdk.InMobiSdk") ? 1 : -1;
                            }
                            return inMobiState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_INMOBI + " No reflection detection is required.....");
                            }
                            inMobiState = -1;
                            return inMobiState == 1;
                        }
                    } else {
                        return inMobiState == 1;
                    }
                case NAME_ZENRATRA:
                    if (zenraTraState == 0) {
                        if (arrayList.contains(NAME_ZENRATRA) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_ZENRATRA + " Start reflection detection.....");
                            }
                            if (zenraTraState == 0) {
                                zenraTraState = isClassPresent("com.zenratra.ads.FineSdk") ? 1 : -1;
                            }
                            return zenraTraState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_ZENRATRA + " No reflection detection is required.....");
                            }
                            zenraTraState = -1;
                            return zenraTraState == 1;
                        }
                    } else {
                        return zenraTraState == 1;
                    }

                // There is no allow-list check here: even when LOAD_ADS_PLATFORM is set and omits
                // "fineadboost", the probe still runs, and the state becomes -1 only if the class
                // is missing.
                case NAME_ADBOOST:
                    if (adBoostState == 0) {

                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_ADBOOST + " Start reflection detection.....");
                        }
                        if (adBoostState == 0) {
                            // The probed class lies under this SDK's own package, so the result
                            // tracks whether that class is on the classpath.
                            adBoostState = isClassPresent("com.tellelor.sdk.adboost.SelfAgent") ? 1 : -1;
                        }
                        return adBoostState == 1;

                    } else {
                        return adBoostState == 1;
                    }
                case NAME_SMAATO:
                    if (smaatoState == 0) {
                        if (arrayList.contains(NAME_SMAATO) || null == loadAdsPlatform || loadAdsPlatform.equals("")) {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_SMAATO + " Start reflection detection.....");
                            }
                            if (smaatoState == 0) {
                                smaatoState = isClassPresent("com.smaato.sdk.core.SmaatoSdk") ? 1 : -1;
                            }
                            return smaatoState == 1;
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AndroidManifest.xml There is no configuration required to detect the list in the file: " + NAME_SMAATO + " No reflection detection is required.....");
                            }
                            smaatoState = -1;
                            return smaatoState == 1;
                        }
                    } else {
                        return smaatoState == 1;
                    }
                case NAME_DATA:
                    if (fineDataState == 0) {

                        if (DLog.isDebug()) {
                            DLog.d("AndroidManifest.xml There is no need to detect that the list is not configured in the file: " + NAME_DATA + " Start reflection detection.....");
                        }
                        if (fineDataState == 0) {
                            // A missing class fixes fineDataState at -1, and later calls return
                            // false without probing again.
                            fineDataState = isClassPresent("com.tellelor.sdk.data.DataAgent") ? 1 : -1;
                        }
                        return fineDataState == 1;

                    } else {
                        return fineDataState == 1;
                    }
            }
        } catch (Exception e) {
            // This catch is reached for a null platform or for any runtime exception inside a
            // case. The state of the platform being decided may stay 0 in that case, so the next
            // call tries again.
            DLog.e(e);
        }

        // This return is reached for any name that is not a case label (for example NAME_FBNATIVE
        // or a misspelt name) and after a caught exception; no state is changed for unknown names.
        return false;

    }


}
