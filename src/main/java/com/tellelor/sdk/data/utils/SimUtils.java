/*
 * Reads telephony values for a given SIM slot through reflection. Each per-slot getter first asks
 * getSimStateBySlotIdx whether the slot holds a usable card. It then maps the slot to a
 * subscription id with getSubidBySlotId and invokes the named TelephonyManager method, which takes
 * a single int, through getSimByMethod. Reflection failures turn into null or -1 instead of
 * exceptions, and callers receive null when the slot is empty. getNetworkName alone is a plain
 * mapping from a network type constant to a generation label.
 */
package com.tellelor.sdk.data.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.common.utils.DLog;

import java.lang.reflect.Method;

public class SimUtils {
    private static final String logTag = "SimUtils";

    public static String getNetworkCountryIso(Context context, int simIdx) {
        boolean state = getSimStateBySlotIdx(context, simIdx);
        if (state) {
            // On API levels below 22, or when the lookup fails, this is -1, and -1 is still passed
            // on as the subscription id.
            int simId = getSubidBySlotId(context, simIdx);
            return (String) getSimByMethod(context, "getNetworkCountryIso", simId);
        } else {
            return null;
        }
    }

    /**
     * Example: NETWORK_TYPE_LTE gives "4G" and NETWORK_TYPE_EDGE gives "2G"; any type not listed,
     * including newer ones, gives "UNKNOWN".
     */
    public static String getNetworkName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }

    public static String getNetworkOperator(Context context, int simIdx) {
        boolean state = getSimStateBySlotIdx(context, simIdx);

        if (state) {
            int simId = getSubidBySlotId(context, simIdx);
            return (String) getSimByMethod(context, "getNetworkOperator", simId);
        } else {
            return null;
        }
    }

    public static String getNetworkOperatorName(Context context, int simIdx) {
        try {
            // Below API 22 the default TelephonyManager is queried and simIdx is ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            } else {
                boolean state = getSimStateBySlotIdx(context, simIdx);
                if (state) {
                    int simId = getSubidBySlotId(context, simIdx);
                    return (String) getSimByMethod(context, "getNetworkOperatorName", simId);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            // Covers a missing telephony service or a non-String result from the reflective call;
            // the method then returns null.
            DLog.e(e);
        }

        return null;
    }

    /**
     * 获取sim卡的某些属性
     *
     * @param methodName 要运行的方法名
     * @return 返回object，需要自己转换，（String）getSimByMethod
     */
    public static Object getSimByMethod(Context context, String methodName, int simId) {
        TelephonyManager tm;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Object result = null;
        try {
            // Uses the runtime class of the manager; getMethod resolves public methods with
            // exactly one int parameter, including inherited ones. NoSuchMethodException is thrown
            // when the platform lacks such an overload.
            Class managerClass = Class.forName(tm.getClass().getName());
            Method method = managerClass.getMethod(methodName
                    , int.class);
            result = method.invoke(tm, simId);
            if (result != null) {
                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            // All reflection errors become null, which callers treat the same as an absent value.
            return null;
        }
    }

    public static String getSimCountryIso(Context context, int simIdx) {
        boolean state = getSimStateBySlotIdx(context, simIdx);
        if (state) {
            int simId = getSubidBySlotId(context, simIdx);
            return (String) getSimByMethod(context, "getSimCountryIso", simId);
        } else {
            return null;
        }
    }

    public static String getSimOperator(Context context, int simIdx) {
        boolean state = getSimStateBySlotIdx(context, simIdx);
        if (state) {
            int simId = getSubidBySlotId(context, simIdx);
            return (String) getSimByMethod(context, "getSimOperator", simId);
        } else {
            return null;
        }
    }

    public static String getSimOperatorName(Context context, int simIdx) {
        boolean state = getSimStateBySlotIdx(context, simIdx);
        if (state) {
            int simId = getSubidBySlotId(context, simIdx);
            return (String) getSimByMethod(context, "getSimOperatorName", simId);
        } else {
            return null;
        }
    }

    /**
     * 获取Sim卡状态：既非未知也非缺失时为true
     */
    public static boolean getSimStateBySlotIdx(Context context, int simIdx) {
        // The slot index itself, not a subscription id, is passed to getSimState(int).
        Object simState = getSimByMethod(context, "getSimState", simIdx);
        boolean ret;
        if (simState != null) {
            // The result is parsed from its string form. Example: SIM_STATE_READY yields true,
            // while SIM_STATE_ABSENT or SIM_STATE_UNKNOWN yields false.
            int stateInt = Integer.parseInt(simState.toString());
            if (stateInt != TelephonyManager.SIM_STATE_ABSENT && stateInt != TelephonyManager.SIM_STATE_UNKNOWN) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    public static int getSubidBySlotId(Context context, int simIdx) {

        // The subscription service used below is requested only on API 22 and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return -1;
        }

        try {
            // The service is requested by its string name and the method is reached through
            // reflection instead of compile-time references.
            Object subscriptionService = context.getSystemService("telephony_subscription_service");
            Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method getSubIdMethod = subscriptionManagerClass.getMethod("getSubId", int.class);
            Object resultArray = getSubIdMethod.invoke(subscriptionService, simIdx);
            if (resultArray != null) {
                if (DLog.isDebug()) {
                    Log.d(logTag, "slotId:" + simIdx + ";" + ((int[]) resultArray)[0]);
                }
                // Only the first subscription id for the slot is used; an empty array throws an
                // index exception, which is caught and returns -1.
                return ((int[]) resultArray)[0];
            }
        } catch (Exception e) {
            DLog.e("getSubidBySlotId error", e);
            return -1;
        }
        // Reached when the invocation returns null.
        return -1;
    }
}
