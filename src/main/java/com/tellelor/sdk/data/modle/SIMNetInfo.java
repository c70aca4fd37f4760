/*
 * Gathers per-log network fields when built and again on each update(): the connection type, the
 * first SIM's operator name and codes, and a local IPv4 address stored as the Wi-Fi or cell IP
 * according to the type. Each update() call overwrites every field.
 */
package com.tellelor.sdk.data.modle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.tellelor.sdk.data.utils.SimUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The network's and the SIM's fields of every log. */
public class SIMNetInfo {
    public String net_type;
    public String operator;
    public String pcode;
    public String mcode;
    public String cell_ip;
    public String dev_ip;
    public String wifi_ip;

    private final Context context;

    public SIMNetInfo(Context context) {
        this.context = context;
        update();
    }

    public void update() {
        String type = DeviceUtils.getNetType(context);
        net_type = type;
        // For mobile data, the generic type is replaced by the radio's name, taken from the active
        // network's subtype.
        if ("mobile".equals(type)) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            net_type = SimUtils.getNetworkName(info.getSubtype());
        }
        operator = SimUtils.getNetworkOperatorName(context, 0);
        // The SIM operator string is the MCC followed by the MNC, e.g. "46001" splits into pcode
        // "460" and mcode "01". A string of three or fewer characters leaves both empty.
        String mccMnc = SimUtils.getSimOperator(context, 0);
        boolean known = mccMnc != null && mccMnc.length() > 3;
        pcode = known ? mccMnc.substring(0, 3) : "";
        mcode = known ? mccMnc.substring(3) : "";
        dev_ip = localIp();
        // This uses the raw type, because net_type may have been replaced above. The same device
        // IP fills wifi_ip or cell_ip depending on the type, and the other field stays empty; for
        // any other type both are empty.
        wifi_ip = "wifi".equals(type) ? dev_ip : "";
        cell_ip = "mobile".equals(type) ? dev_ip : "";
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces, in enumeration order, or
     * an empty string when there is none or the lookup throws.
     */
    private static String localIp() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            DLog.e(e);
        }
        return "";
    }
}
