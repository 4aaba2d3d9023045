/*
 * One-method contract implemented by ChatImpl, which answers through IChatView rather than a
 * return value.
 */
package com.lordefen.hongmu.chat.presenter;

/**
 * 获取会话用户是否被设置为免打扰
 */
public interface ChatPresenter {
    void isShowDisturb(String toChatUsername);
}
