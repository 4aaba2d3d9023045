/*
 * Keeps one process-wide PreferenceManager over a private SharedPreferences file, with typed get
 * and set calls by key and named helpers for the token and the current user's nick, avatar and
 * chat name. Every write opens its own editor and ends with apply, so this object returns the new
 * value at once while the disk write happens later. Clearing works in groups: the private remove
 * helper drops a list of keys in one editor and one apply, and the key arrays decide which stored
 * values belong to the user, to push counts or to sharing.
 */
package com.lordefen.hongmu.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordefen.hongmu.common.MyApplication;

/**
 * The app's key-value store over one SharedPreferences file. MyApplication calls init at start;
 * getInstance falls back to the application context when init has not run yet.
 */
public class PreferenceManager {

    /**
     * Public so other code can open the same file by name; values written through either path are
     * read by both.
     */
    public static final String PREFERENCE_NAME = "saveInfo";

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_CURRENTUSER_HX_NAME = "SHARED_KEY_CURRENTUSER_USERNAME";
    private static final String KEY_CURRENTUSER_NICK = "SHARED_KEY_CURRENTUSER_NICK";
    private static final String KEY_CURRENTUSER_AVATAR = "SHARED_KEY_CURRENTUSER_AVATAR";

    /** The signed-in user's data, cleared by removeInfo. */
    private static final String[] USER_KEYS = {KEY_ACCESS_TOKEN, "user_hx_id", "user_hx_pass", "user_id",
            "user_account", "nickName", "avatar", "user_gender", "user_signature", "user_hashkey",
            "user_perfect", "phone", "bindPayload", "pass_token", "update_profile",
            KEY_CURRENTUSER_HX_NAME, KEY_CURRENTUSER_NICK, KEY_CURRENTUSER_AVATAR};

    /** The unread counts and time that push notifications bring, cleared by removeJPushData. */
    private static final String[] JPUSH_KEYS = {"transaction", "yuyue", "flm", "check", "system",
            "new_focus_user_topic_notification", "all", "unread_time"};

    /** What a web page set up for sharing from the title bar, cleared by removeShareData. */
    private static final String[] SHARE_KEYS = {"set_share_title", "set_share_url", "set_share_image",
            "set_share_desc", "title_share"};

    /**
     * Set by init and replaced by each later init; all access goes through the synchronized static
     * methods.
     */
    private static PreferenceManager instance;

    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        // The application context is kept, not the caller's, so the static instance never holds an
        // activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a fresh instance, but it reads the same file, so values written earlier
     * stay visible.
     */
    public static synchronized void init(Context context) {
        instance = new PreferenceManager(context);
    }

    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            init(MyApplication.getContext());
        }
        return instance;
    }

    public void setValueToPrefrences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getValueFromPreferences(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setValueToBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getValueFromBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setValueToInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Unlike the other getters this takes no default, so a missing key reads as 0.
     */
    public int getValueFromInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setValueToLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getValueFromLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setAccessToken(String accessToken) {
        setValueToPrefrences(KEY_ACCESS_TOKEN, accessToken);
    }

    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    public void setCurrentUserHXName(String username) {
        setValueToPrefrences(KEY_CURRENTUSER_HX_NAME, username);
    }

    public void setCurrentUserNick(String nick) {
        setValueToPrefrences(KEY_CURRENTUSER_NICK, nick);
    }

    public String getCurrentUserNick() {
        return preferences.getString(KEY_CURRENTUSER_NICK, null);
    }

    public void setCurrentUserAvatar(String avatar) {
        setValueToPrefrences(KEY_CURRENTUSER_AVATAR, avatar);
    }

    public String getCurrentUserAvatar() {
        return preferences.getString(KEY_CURRENTUSER_AVATAR, null);
    }

    /**
     * Drops only the nick and avatar; the chat user name and the token remain, and removeInfo
     * clears those too.
     */
    public void removeCurrentUserInfo() {
        remove(KEY_CURRENTUSER_NICK, KEY_CURRENTUSER_AVATAR);
    }

    public void removeInfo() {
        remove(USER_KEYS);
    }

    public void removeJPushData() {
        remove(JPUSH_KEYS);
    }

    public void removeShareData() {
        remove(SHARE_KEYS);
    }

    /**
     * Gathers every removal in one editor so the whole group is applied together; with no keys it
     * applies an empty edit.
     */
    private void remove(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
