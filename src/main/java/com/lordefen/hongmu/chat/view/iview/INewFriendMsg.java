package com.lordefen.hongmu.chat.view.iview;

import com.lordefen.hongmu.beans.InviteMessage;

/**
 * Result of accepting a friend request: code "1" is success.
 */
public interface INewFriendMsg {
    void inviteResult(String code, String msg, InviteMessage message);
}
