package com.lordefen.hongmu.chat.presenter;

/**
 * Loads user details and manages friends and favorites.
 */
public interface UserPersenter {

    /**
     * key is sent as the form field name, and value as its value.
     */
    void getUserInfo(String key, String value);

    /**
     * The implementation uses key as the chat id in the URL.
     */
    void addFriend(String key, String message);

    void setFavorite(String userId);

    void cancelFavorite(String userId);
}
