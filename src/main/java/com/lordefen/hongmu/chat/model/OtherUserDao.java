/*
 * Sets out storage for other users in the "other_user" table, holding nick, name, avatar and group
 * nick, read back as a map.
 */
package com.lordefen.hongmu.chat.model;

import com.lordefen.hongmu.beans.OtherUser;

import java.util.Map;

public interface OtherUserDao {
    String TABLE_NAME = "other_user";
    String USER_NICK = "user_nick";
    String USER_NAME = "user_name";
    String AVATAR = "avatar";
    String GROUP_NICK = "group_nick";

    Map<String, OtherUser> getOtherUsers();

    long saveOtherUser(OtherUser otherUser);

    long deleteOtherUser(String userId);

}
