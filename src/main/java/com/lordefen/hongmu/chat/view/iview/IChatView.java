package com.lordefen.hongmu.chat.view.iview;

/**
 * The chat screen, told by ChatImpl whether the conversation has do-not-disturb set.
 */
public interface IChatView {
    void isShowDisturb(boolean isShow);
}
