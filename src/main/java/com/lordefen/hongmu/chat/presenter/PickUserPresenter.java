/*
 * Declares fetching a group's members; PickUserPresenterImpl implements it.
 */
package com.lordefen.hongmu.chat.presenter;

public interface PickUserPresenter {

    void getGroupMembers(String chatId);
}
