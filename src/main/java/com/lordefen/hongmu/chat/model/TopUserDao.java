/*
 * Sets out storage for pinned contacts in the "top_user" table, recording when each was pinned and
 * whether it is a group. Entries can be saved singly or as a list, read as a map and deleted by
 * id.
 */
package com.lordefen.hongmu.chat.model;

import android.annotation.SuppressLint;

import com.lordefen.hongmu.beans.TopUser;

import java.util.List;
import java.util.Map;

public interface TopUserDao {
    //TOP 联系人表
    String TABLE_NAME = "top_user";
    //TOP 联系人表头
    String COLUMN_NAME_ID = "username";
    //TOP 联系人顶置时间表头
    String COLUMN_NAME_TIME = "time";
    //TOP 联系人是否群组,1群组，0个人
    String COLUMN_NAME_IS_GOUP = "is_group";

    @SuppressLint("DefaultLocale")
    Map<String, TopUser> getTopUserList();

    /**
     * set top contacts
     *
     * @param topUserList
     */
    void saveTopUserList(List<TopUser> topUserList);

    long saveTopUser(TopUser topUser);

    /**
     * Unlike the other delete methods here, this one returns an int rather than a long.
     */
    int deleteTopUser(String tpoUserId);
}
