/*
 * Each presenter method does one read or write and passes the result straight to the view, all on
 * the calling thread. Pinning goes through a TopUserDaoImpl opened on the application context.
 * Do-not-disturb goes through MyHelper's disturb list and its save and delete calls. Clearing goes
 * through the chat SDK's conversation for the id.
 */
package com.lordefen.hongmu.chat.presenter;

import com.lordefen.hongmu.beans.Disturb;
import com.lordefen.hongmu.beans.TopUser;
import com.lordefen.hongmu.chat.model.TopUserDao;
import com.lordefen.hongmu.chat.modelimpl.TopUserDaoImpl;
import com.lordefen.hongmu.chat.view.iview.ISingleDetailView;
import com.lordefen.hongmu.common.MyApplication;
import com.lordefen.hongmu.common.MyHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/**
 * Per-chat settings over the local tables: pinning (top_user), do-not-disturb (disturb) and
 * clearing the conversation's messages. Changes report the rows written; 1 or more means done.
 */
public class SingleImpl implements SinglePresenter {
    private ISingleDetailView view;
    private TopUserDao topUserDao;

    public SingleImpl(ISingleDetailView view) {
        this.view = view;
        topUserDao = new TopUserDaoImpl(MyApplication.getContext());
    }

    @Override
    public void showIsTopChat(String chatId) {
        // Loads the whole pinned table to test one id.
        view.showIsTopChat(topUserDao.getTopUserList().containsKey(chatId));
    }

    @Override
    public void saveTopConversation(String chatId) {
        TopUser user = new TopUser();
        user.setUserName(chatId);
        // The pin time is the current time in milliseconds.
        user.setTime(System.currentTimeMillis());
        // Passes on the row id from replace: -1 on error, 0 if the database was not open.
        view.saveTopConversation(topUserDao.saveTopUser(user));
    }

    @Override
    public void delTopConversation(String chatId) {
        // Passes on the deleted row count, so 0 means nothing was unpinned.
        view.delTopConversation(topUserDao.deleteTopUser(chatId));
    }

    @Override
    public void showIsDisturb(String chatId) {
        view.showIsDisturb(MyHelper.getInstance().getDisturbList().containsKey(chatId));
    }

    @Override
    public void saveDisturb(String chatId) {
        Disturb disturb = new Disturb();
        disturb.setUserId(chatId);
        view.saveDisturb(MyHelper.getInstance().saveDisturb(disturb));
    }

    @Override
    public void delDisturb(String chatId) {
        view.delDisturb(MyHelper.getInstance().deleteDisturb(chatId));
    }

    @Override
    public void clearRecord(String chatId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId);
        // With no conversation object nothing is cleared, and the view is told false.
        if (conversation != null) {
            conversation.clearAllMessages();
        }
        view.clearRecord(conversation != null);
    }
}
