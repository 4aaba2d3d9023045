package com.umeng.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics agent (its service can't be had here): it keeps the signed-in
 * profile and the current page, and writes each event to the log instead of sending it.
 */
public class MobclickAgent {

    private static final String TAG = "analytics";

    private static String profileId;
    private static String currentPage;

    public static void onProfileSignIn(String id) {
        profileId = id;
        Log.d(TAG, "sign in " + id);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "sign off " + profileId);
        profileId = null;
    }

    public static void onPageStart(String page) {
        currentPage = page;
        Log.d(TAG, "page start " + page + " (profile " + profileId + ")");
    }
}
