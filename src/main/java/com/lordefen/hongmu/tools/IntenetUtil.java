package com.lordefen.hongmu.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Network and installed-app checks for the web pages and the map chooser.
 */
public class IntenetUtil {

    /** The connection type: "0" for none, else "wifi", "2g", "3g", "4g" or "5g". */
    public static String getNetworkState(Context context) {
        return NetworkTool.getNetworkState(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return HttpConstant.isNetworkAvailable(context);
    }

    /** Whether the app with this package name is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
