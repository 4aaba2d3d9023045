package com.lordefen.hongmu.chat.view.iview;

import com.lordefen.hongmu.beans.UserBean;

import java.util.List;

/**
 * The members of a group: code "1" with the users, otherwise the message.
 */
public interface IPickUserView {
    void getGroupMembers(String code, String msg, List<UserBean> users);
}
