/*
 * Sets out local storage of groups in the "groups" table, with constants naming its columns.
 * Groups can be saved singly or as a list, looked up or deleted by hx group id, and searched by
 * text. They can be read as a list or as a map, and changed field by field through ContentValues.
 * getGroupAvatar gives a string-to-string map.
 */
package com.lordefen.hongmu.chat.model;

import android.content.ContentValues;

import com.lordefen.hongmu.beans.GroupBean;

import java.util.List;
import java.util.Map;

public interface GroupDao {
    String TABLE_NAME = "groups";
    String COLOUMN_GROUP_HX_ID = "group_hx_id";
    String COLUMN_GROUP_NAME = "name";
    String GROUP_HAS_BEEN_EXITED = "been_exited";
    String GROUP_ID = "group_id";
    String COLUMN_IS_PUBLIC = "is_public";
    String COLUMN_ALLOW_INVITE = "allow_invite";
    String COLUMN_ALLOW_BE_FRIEND = "allow_be_friend";
    String COLUMN_MEMBER_TOTAL_LIMIT = "group_member_total_limit";
    String COLOUMN_USER_ROLE = "group_user_role";
    String COLOUMN_MEMBER_COUNT = "group_member_count";
    String COLUMN_GROUP_AVATAR = "group_avatar";
    String COLOUMN_GROUP_DESC = "description";
    /**
     * These two strings name actions rather than table columns.
     */
    String GROUP_CMD_ACTION_NAME_CHANGE = "name_change";
    String GROUP_CMD_ACTION_DESC_CHANGE = "desc_change";

    /**
     * 保存群组
     *
     * @param bean
     */
    void saveGroupBean(GroupBean bean);

    void saveGroupList(List<GroupBean> beans);

    GroupBean getGroupBean(String hxGroupID);

    void deleteGroupBean(String hxGroupId);

    List<GroupBean> localSearchGroups(String what);

    Map<String, GroupBean> getGroupMap();

    List<GroupBean> getGroupList();

    void updateGroupBean(String groupHxId, ContentValues values);

    Map<String, String> getGroupAvatar();
}
