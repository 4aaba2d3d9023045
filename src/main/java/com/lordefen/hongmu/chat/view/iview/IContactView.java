package com.lordefen.hongmu.chat.view.iview;

/**
 * Result of deleting a friend: code "1" is success.
 */
public interface IContactView {
    void deleteUser(String code, String msg);
}
