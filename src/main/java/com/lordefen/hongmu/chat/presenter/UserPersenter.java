/*
 * Declares the user operations UserImpl implements; results reach the view later, not as return
 * values.
 */
package com.lordefen.hongmu.chat.presenter;

public interface UserPersenter {

    void getUserInfo(String key, String value);

    void addFriend(String chatId, String message);

    void setFavorite(String userId);

    void cancelFavorite(String userId);
}
