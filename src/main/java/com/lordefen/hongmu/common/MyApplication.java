package com.lordefen.hongmu.common;

import android.app.Application;
import android.content.Context;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.ThemeConfig;
import com.lordefen.hongmu.beans.TopUser;
import com.lordefen.hongmu.chat.modelimpl.TopUserDaoImpl;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.tools.PushImageUtils;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's start. The theme is set first, because HttpConstant, Constant, ServiceUrl and
 * ViewStates read it once when they load; then the preferences, the chat helper, the image loader
 * and push start. Also keeps the pinned ("top") chats of the signed-in user.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        Lordefen.init(ThemeConfig.HONHMURED);
        PreferenceManager.init(this);
        MyHelper.getInstance().init(this);
        PushImageUtils.initImageLoader(this);
        JPushInterface.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /** The pinned chats by user or group id. */
    public Map<String, TopUser> getTopUserList() {
        return new TopUserDaoImpl(this).getTopUserList();
    }

    public void setTopUser(TopUser user) {
        new TopUserDaoImpl(this).saveTopUser(user);
    }

    public void deleteTopUser(String id) {
        new TopUserDaoImpl(this).deleteTopUser(id);
    }
}
