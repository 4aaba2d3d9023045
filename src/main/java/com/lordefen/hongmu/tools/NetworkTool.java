package com.lordefen.hongmu.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
        // getSystemService can return null, so the manager is checked before use.
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo returns null.
            if (networkInfo != null
                    && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {
                networkInfo.getTypeName();
                networkInfo.getType();
            }
        }
        return "0";

    }
}
