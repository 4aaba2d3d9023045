/*
 * Answers profile lookups from local data, with no network call. Each method calls its callback at
 * once, on the caller's thread. The current user's nickname and avatar URI are read and written in
 * preferences under the keys "nickName" and "avatar". Other users come from MyHelper's contact
 * map. onInit must run before uploadParseAvatar, which needs the stored context for its files
 * directory.
 */
package com.lordefen.hongmu.chat.parse;

import android.content.Context;
import android.net.Uri;

import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile store behind UserProfileManager. The app's own server already holds the profiles; here
 * the current user's nick and avatar live in the preferences and other users come from the cached
 * contacts.
 */
public class ParseManager {
    /**
     * Created eagerly when the class loads; appContext stays null until onInit runs.
     */
    private static ParseManager instance = new ParseManager();
    private Context appContext;

    public static ParseManager getInstance() {
        return instance;
    }

    public void onInit(Context context) {
        // Keeps the application context rather than the caller's, so a passed-in activity is not
        // held.
        appContext = context.getApplicationContext();
    }

    public void getContactInfos(List<String> usernames, EMValueCallBack<List<EaseUser>> callback) {
        List<EaseUser> users = new ArrayList<>();
        // Names missing from the contact map are skipped, so the result can be shorter than the
        // request. An empty request gives an empty list, and onSuccess is still called.
        for (String name : usernames) {
            EaseUser user = MyHelper.getInstance().getContactList().get(name);
            if (user != null) {
                users.add(user);
            }
        }
        callback.onSuccess(users);
    }

    public boolean updateParseNickName(String nickname) {
        if (nickname == null) {
            return false;
        }
        PreferenceManager.getInstance().setValueToPrefrences("nickName", nickname);
        return true;
    }

    /**
     * Keeps the avatar in the app's files and returns its file URI, or null if it can't be written.
     */
    public String uploadParseAvatar(byte[] data) {
        // One file per logged-in user, overwritten on each upload; for example, user "alice"
        // writes avatar_alice.png.
        File file = new File(appContext.getFilesDir(), "avatar_" + EMClient.getInstance().getCurrentUser() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (IOException e) {
            return null;
        }
        // The stored value is a file URI string, which ChatFragment reads back as the "avatar"
        // attribute of outgoing messages.
        String url = Uri.fromFile(file).toString();
        PreferenceManager.getInstance().setValueToPrefrences("avatar", url);
        return url;
    }

    public void asyncGetCurrentUserInfo(EMValueCallBack<EaseUser> callback) {
        EaseUser user = new EaseUser(EMClient.getInstance().getCurrentUser());
        // With null defaults, nick and avatar are null until they are first saved.
        user.setNick(PreferenceManager.getInstance().getValueFromPreferences("nickName", null));
        user.setAvatar(PreferenceManager.getInstance().getValueFromPreferences("avatar", null));
        callback.onSuccess(user);
    }

    public void asyncGetUserInfo(String username, EMValueCallBack<EaseUser> callback) {
        EaseUser user = MyHelper.getInstance().getContactList().get(username);
        if (user != null) {
            callback.onSuccess(user);
        } else {
            // An unknown user gives error code -1, with the username in the message.
            callback.onError(-1, "no such user: " + username);
        }
    }
}
