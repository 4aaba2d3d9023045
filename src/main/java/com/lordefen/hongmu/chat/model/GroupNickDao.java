/*
 * Sets out storage in the "showNick" table for per-group nicknames, found by group and user id.
 * queryAllShowNick gives every stored entry as a string map.
 */
package com.lordefen.hongmu.chat.model;

import com.lordefen.hongmu.beans.GroupNick;

import java.util.Map;

public interface GroupNickDao {
    //Save ShowNick action
    String SHOW_NICK_ACTION = "show_nick_action";
    String TABLE_NAME = "showNick";
    String SHOW_GROUP_NICK = "groupNick";
    String SHOW_GROUP_ID = "groupId";
    String SHOW_USER_ID = "userId";
    String SHOW_USER_NICK = "userNick";

    long saveShowNick(GroupNick groupNick);

    String queryShowNick(String groupId, String userId);

    Map<String, String> queryAllShowNick();

}
