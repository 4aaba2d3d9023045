/*
 * Reports the current connection as a short label: "wifi", a mobile generation from "2g" to "5g",
 * or "0" when nothing usable is connected. getNetworkState reads the active network from
 * ConnectivityManager and passes non-Wi-Fi subtypes to mobileType.
 */
package com.lordefen.hongmu.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTool {

    private String networkType;

    public static final String NET_WORK_NO = "0";
    public static final String NET_WORK_WIFI = "wifi";
    public static final String NET_WORK_2G = "2g";
    public static final String NET_WORK_3G = "3g";
    public static final String NET_WORK_4G = "4g";
    public static final String NET_WORK_5G = "5g";

    public static String getNetworkState( Context context) {

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // A network counts only if it is present, available and connected; otherwise, or if
            // the connectivity service is missing, the result is NET_WORK_NO.
            if (networkInfo != null
                    && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NET_WORK_WIFI;
                }
                // Any connected network that is not Wi-Fi, mobile or not, is classified by its
                // subtype.
                return mobileType(networkInfo.getSubtype());
            }
        }
        return NET_WORK_NO;

    }

    /** The generation of a mobile connection from its TelephonyManager network type. */
    private static String mobileType(int subtype) {
        // Only the listed 2G, LTE and NR subtypes are matched; everything else, including the
        // unknown subtype 0, falls through to "3g".
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_WORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_WORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_WORK_5G;
            default:
                return NET_WORK_3G;
        }
    }
}
