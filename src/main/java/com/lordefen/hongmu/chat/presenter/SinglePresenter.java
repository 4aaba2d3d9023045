/*
 * Declares seven operations keyed by chat id: show, save and delete for top-chat and for disturb
 * settings, plus clearing records.
 */
package com.lordefen.hongmu.chat.presenter;

public interface SinglePresenter {

    void showIsTopChat(String chatId);

    void saveTopConversation(String chatId);

    void delTopConversation(String chatId);

    void showIsDisturb(String chatId);

    void saveDisturb(String chatId);

    void delDisturb(String chatId);

    void clearRecord(String chatId);

}
