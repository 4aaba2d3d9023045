/*
 * Holds the current user's profile and runs contact-info fetches through ParseManager, keeping the
 * current user's nick and avatar both in an in-memory EaseUser and in PreferenceManager. init must
 * run before the listener methods, because it creates the listener list.
 * asyncFetchContactInfosFromServer blocks overlapping fetches with a busy flag that both callbacks
 * clear. reset clears that flag, the cached user and the stored user info. The private setters
 * first obtain the cached EaseUser, building it from EMClient's current user when needed, and then
 * persist the value.
 */
package com.lordefen.hongmu.chat.parse;

import android.content.Context;

import com.lordefen.hongmu.common.MyHelper;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户操作管理类
 */
public class UserProfileManager {

    protected Context appContext = null;

    private EaseUser currentUser;

    /**
     * Makes init run only once; later calls return true without initialising ParseManager again or
     * replacing the listener list.
     */
    private boolean sdkInited = false;

    private boolean isSyncingContactInfosWithServer = false;

    private List<MyHelper.DataSyncListener> syncContactInfosListeners;

    /**
     * Synchronized, so two threads calling at once cannot both create the listener list. It
     * returns true on every path.
     */
    public synchronized boolean init(Context context) {
        if (sdkInited) {
            return true;
        }
        ParseManager.getInstance().onInit(context);
        syncContactInfosListeners = new ArrayList<MyHelper.DataSyncListener>();
        sdkInited = true;
        return true;
    }

    public void addSyncContactInfoListener(MyHelper.DataSyncListener listener) {
        if (listener == null) {
            return;
        }
        // The contains check keeps each listener registered at most once.
        if (!syncContactInfosListeners.contains(listener)) {
            syncContactInfosListeners.add(listener);
        }
    }

    public void removeSyncContactInfoListener(MyHelper.DataSyncListener listener) {
        if (listener == null) {
            return;
        }
        if (syncContactInfosListeners.contains(listener)) {
            syncContactInfosListeners.remove(listener);
        }
    }

    public void asyncFetchContactInfosFromServer(List<String> usernames,final EMValueCallBack<List<EaseUser>> callback) {
        // A call made while a fetch is running is dropped, and its callback is never invoked.
        if (isSyncingContactInfosWithServer) {
            return;
        }
        isSyncingContactInfosWithServer = true;

        ParseManager.getInstance().getContactInfos(usernames, new EMValueCallBack<List<EaseUser>>() {

            @Override
            public void onSuccess(List<EaseUser> users) {

                // The flag is cleared before the login check, so a discarded result still lets the
                // next fetch start.
                isSyncingContactInfosWithServer = false;

                // in case that logout already before server returns,we should return immediately
                if (!MyHelper.getInstance().isLoggedIn()) {
                    return;
                }

                // The callback may be null; the fetch then only clears the busy flag.
                if (callback != null) {
                    callback.onSuccess(users);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                isSyncingContactInfosWithServer = false;
                if(callback != null){
                    callback.onError(error, errorMsg);
                }
            }

        });
    }


    public void notifyContactInfosSyncListener(boolean success) {
        // The fetch does not call this itself, so the caller must call it. Listeners run in
        // registration order on the calling thread.
        for (MyHelper.DataSyncListener listener : syncContactInfosListeners) {
            listener.onSyncComplete(success);
        }
    }

    public boolean isSyncingContactInfoWithServer() {
        return isSyncingContactInfosWithServer;
    }

    public synchronized void reset() {
        isSyncingContactInfosWithServer = false;
        // Clearing the cached user makes the next getCurrentUserInfo rebuild it from EMClient and
        // the just-cleared preferences.
        currentUser = null;
        PreferenceManager.getInstance().removeCurrentUserInfo();
    }

    public synchronized EaseUser getCurrentUserInfo(){
        if(currentUser == null){
            // The cached user is built on first use. With no stored nick and username "alice", the
            // nick becomes "alice". A missing stored avatar is left as null.
            String username = EMClient.getInstance().getCurrentUser();
            currentUser = new EaseUser(username);
            String nick = getCurrentUserNick();
            currentUser.setNick((nick != null) ? nick : username);
            currentUser.setAvatar(getCurrentUserAvatar());
        }
        return currentUser;
    }

    public boolean updateCurrentUserNickName(final String nickname){
        // The local nick changes only when ParseManager reports success, and that same flag is
        // returned.
        boolean updatenick = ParseManager.getInstance().updateParseNickName(nickname);
        if(updatenick){
            setCurrentUserNick(nickname);
        }
        return updatenick;
    }

    public String uploadUserAvatar(byte[] data){
        String avatarUrl = ParseManager.getInstance().uploadParseAvatar(data);
        // A null URL means the upload produced nothing, so the stored avatar is kept.
        if(avatarUrl != null){
            setCurrentUserAvatar(avatarUrl);
        }
        return avatarUrl;
    }

    public void asyncGetCurrentUserInfo(){
        ParseManager.getInstance().asyncGetCurrentUserInfo(new EMValueCallBack<EaseUser>() {

            @Override
            public void onSuccess(EaseUser user) {
                // Errors are ignored, so the stored nick and avatar stay as they were.
                if(user != null){
                    setCurrentUserNick(user.getNick());
                    setCurrentUserAvatar(user.getAvatar());
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
            }
        });
    }

    public void asyncGetUserInfo(String username,EMValueCallBack<EaseUser> callback){
        ParseManager.getInstance().asyncGetUserInfo(username, callback);
    }


    private void setCurrentUserNick(String nickname){
        // getCurrentUserInfo creates the cached user if it is absent, so the setter never works on
        // null.
        getCurrentUserInfo().setNick(nickname);
        PreferenceManager.getInstance().setCurrentUserNick(nickname);
    }

    private void setCurrentUserAvatar(String avatar){
        getCurrentUserInfo().setAvatar(avatar);
        PreferenceManager.getInstance().setCurrentUserAvatar(avatar);
    }

    private String getCurrentUserNick(){
        return PreferenceManager.getInstance().getCurrentUserNick();
    }

    private String getCurrentUserAvatar(){
        return PreferenceManager.getInstance().getCurrentUserAvatar();
    }



}
