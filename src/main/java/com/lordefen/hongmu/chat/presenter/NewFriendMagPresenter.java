/*
 * Declares accepting a friend invite; NewFriendMsgImpl implements it.
 */
package com.lordefen.hongmu.chat.presenter;

import com.lordefen.hongmu.beans.InviteMessage;

public interface NewFriendMagPresenter {

    void inviteResult(String payload, InviteMessage inviteMessage);
}
