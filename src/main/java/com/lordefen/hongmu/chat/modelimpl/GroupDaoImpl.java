/*
 * Caches the user's groups in the groups table of the app database shared through DbOpenHelper,
 * with group_hx_id as the column used to find rows for edits and lookups. saveGroupList replaces
 * the whole table with a fresh list, and saveGroupBean writes one group. updateGroupBean and
 * deleteGroupBean change or remove rows matched on group_hx_id. getGroupBean, getGroupMap and
 * getGroupList turn rows back into GroupBean objects and swap a null or empty column for "0", so
 * callers see "0" both for a stored zero and for a missing value. Every method does its database
 * work only when the database reports itself open.
 */
package com.lordefen.hongmu.chat.modelimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lordefen.hongmu.beans.GroupBean;
import com.lordefen.hongmu.chat.model.GroupDao;
import com.lordefen.hongmu.common.DbOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class GroupDaoImpl implements GroupDao {
    /**
     * Each call below asks this helper for a database instead of keeping one open in a field.
     */
    private DbOpenHelper groupHelper;

    public GroupDaoImpl(Context context) {
        groupHelper = DbOpenHelper.getInstance(context);// 获取databasehelper对象
    }

    @Override
    public void saveGroupList(List<GroupBean> groupList) {
        Log.e("group","groupImpl  saveGroupList");
        SQLiteDatabase db = groupHelper.getWritableDatabase();
        if (db.isOpen()) {
            // 删除group表
            db.delete("groups", null, null);
            // The table was emptied just before this loop, so afterwards it holds only the groups
            // in groupList; an empty list leaves no groups at all, and entries that clash on the
            // table's keys keep the later one.
            for (GroupBean group : groupList) {
                ContentValues values = new ContentValues();
                values.put("group_hx_id", group.getHxid());
                values.put("group_id", group.getId());
                values.put("name", group.getName());
                values.put("group_avatar", group.getAvatar());
                values.put("description", group.getDescription());
                values.put("group_member_count", group.getMembers_count());
                values.put("group_member_total_limit", group.getMembers_total_limit());
                values.put("is_public", group.getIs_public());
                values.put("allow_be_friend", group.getAllow_be_friend());
                values.put("allow_invite", group.getAllow_invite());
                // The role is stored as given, null included; saveGroupBean instead writes
                // "normal" for a null role.
                values.put("group_user_role", group.getRole());
                // Every group written here starts as not exited ("0"), whatever was stored for it
                // before the table was cleared.
                values.put("been_exited", "0");

                db.replace("groups", null, values);
            }
        }
    }

    @Override
    public void saveGroupBean(GroupBean groupBean) {
        Log.e("group","groupImpl  saveGroupBean");
        SQLiteDatabase db = groupHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("group_id", groupBean.getId());
        values.put("group_hx_id", groupBean.getHxid());
        values.put("name", groupBean.getName());
        values.put("group_avatar", groupBean.getAvatar());
        values.put("description", groupBean.getDescription());
        values.put("group_member_count", groupBean.getMembers_count());
        values.put("group_member_total_limit", groupBean.getMembers_total_limit());
        values.put("is_public", groupBean.getIs_public());
        values.put("allow_be_friend", groupBean.getAllow_be_friend());
        values.put("allow_invite", groupBean.getAllow_invite());
        values.put("been_exited", "0");
        // A null role is saved as "normal"; without this the readers below would report the role
        // as "0".
        values.put("group_user_role", groupBean.getRole() == null ? "normal" : groupBean.getRole());
        if (db.isOpen()) {
            db.replace("groups", null, values);
        }
    }

    @Override
    public void updateGroupBean(String hxid, ContentValues values) {
        Log.e("group","groupImpl  updateGroupBean");
        SQLiteDatabase db = groupHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Only the columns present in values change. Rows are matched on group_hx_id, so an
            // unknown hxid updates nothing.
            db.update("groups", values, "group_hx_id = ?", new String[]{hxid});
        }
    }

    @Override
    public void deleteGroupBean(String hxid) {
        Log.e("group","groupImpl  deleteGroupBean");
        SQLiteDatabase db = groupHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("groups", "group_hx_id = ?", new String[]{hxid});
        }
    }

    @Override
    public GroupBean getGroupBean(String hxid) {
        Log.e("group","groupImpl  getGroupBean");
        SQLiteDatabase db = groupHelper.getReadableDatabase();
        GroupBean group = null;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from groups where group_hx_id = ? ", new String[]{hxid});
            String id = null;
            String avatar = null;
            String name = null;
            String description = null;
            String allowBeFriend = null;
            String allowInvite = null;
            String isPublic = null;
            String memberCount = null;
            String memberLimit = null;
            String userRole = null;
            String hasBeenExited = null;
            while (cursor.moveToNext()) {
                // Each column is read twice, once for the empty test and once for the value; for
                // example a group_id of null or "" yields "0", while "25" stays "25".
                id = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_id"))) ? cursor.getString(cursor.getColumnIndex("group_id")) : "0";
                avatar = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_avatar"))) ? cursor.getString(cursor.getColumnIndex("group_avatar")) : "0";
                name = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("name"))) ? cursor.getString(cursor.getColumnIndex("name")) : "0";
                description = cursor.getString(cursor.getColumnIndex("description"));
                allowBeFriend = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("allow_be_friend"))) ? cursor.getString(cursor.getColumnIndex("allow_be_friend")) : "0";
                isPublic = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("is_public"))) ? cursor.getString(cursor.getColumnIndex("is_public")) : "0";
                allowInvite = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("allow_invite"))) ? cursor.getString(cursor.getColumnIndex("allow_invite")) : "0";
                memberCount = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_member_count"))) ? cursor.getString(cursor.getColumnIndex("group_member_count")) : "0";
                memberLimit = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_member_total_limit"))) ? cursor.getString(cursor.getColumnIndex("group_member_total_limit")) : "0";
                userRole = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_user_role"))) ? cursor.getString(cursor.getColumnIndex("group_user_role")) : "0";
                hasBeenExited = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("been_exited"))) ? cursor.getString(cursor.getColumnIndex("been_exited")) : "0";
                group = new GroupBean();
                group.setId(id);
                group.setAvatar(avatar);
                group.setDescription(description);
                group.setAllow_be_friend(allowBeFriend);
                group.setAllow_invite(allowInvite);
                group.setHxid(hxid);
                group.setName(name);
                group.setIs_public(isPublic);
                group.setMembers_count(memberCount);
                group.setMembers_total_limit(memberLimit);
                group.setRole(userRole);
                group.setHas_been_exited(hasBeenExited);
                // The break makes this a first-row read; later rows with the same hxid are
                // ignored.
                break;
            }
            cursor.close();
        }
        return group;
    }

    @Override
    public Map<String, GroupBean> getGroupMap() {
        Log.e("group","groupImpl  getGroupMap");
        SQLiteDatabase db = groupHelper.getReadableDatabase();
        // Hashtable rejects null keys and values; the "0" fallback keeps id non-null, and each
        // bean is freshly created.
        Map<String ,GroupBean> groups = new Hashtable<String ,GroupBean>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from groups", null);
            while (cursor.moveToNext()) {
                String id = null;
                String avatar = null;
                String hxid = null;
                String name = null;
                String description = null;
                String allowBeFriend = null;
                String allowInvite = null;
                String isPublic = null;
                String memberCount = null;
                String memberLimit = null;
                String userRole = null;
                String hasBeenExited = null;
                // Unlike getGroupBean, hxid here comes from the group_hx_id column and also falls
                // back to "0".
                id = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_id"))) ? cursor.getString(cursor.getColumnIndex("group_id")) : "0";
                avatar = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_avatar"))) ? cursor.getString(cursor.getColumnIndex("group_avatar")) : "0";
                hxid = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_hx_id"))) ? cursor.getString(cursor.getColumnIndex("group_hx_id")) : "0";
                name = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("name"))) ? cursor.getString(cursor.getColumnIndex("name")) : "0";
                // Unlike getGroupBean and getGroupList, an empty description here becomes a fixed
                // placeholder text instead of null or "0".
                description = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("description"))) ? cursor.getString(cursor.getColumnIndex("description")) : "未设置";
                allowBeFriend = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("allow_be_friend"))) ? cursor.getString(cursor.getColumnIndex("allow_be_friend")) : "0";
                isPublic = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("is_public"))) ? cursor.getString(cursor.getColumnIndex("is_public")) : "0";
                allowInvite = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("allow_invite"))) ? cursor.getString(cursor.getColumnIndex("allow_invite")) : "0";
                memberCount = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_member_count"))) ? cursor.getString(cursor.getColumnIndex("group_member_count")) : "0";
                memberLimit = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_member_total_limit"))) ? cursor.getString(cursor.getColumnIndex("group_member_total_limit")) : "0";
                userRole = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_user_role"))) ? cursor.getString(cursor.getColumnIndex("group_user_role")) : "0";
                hasBeenExited = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("been_exited"))) ? cursor.getString(cursor.getColumnIndex("been_exited")) : "0";
                GroupBean group = new GroupBean();
                group.setAvatar(avatar);
                group.setId(id);
                group.setDescription(description);
                group.setAllow_be_friend(allowBeFriend);
                group.setAllow_invite(allowInvite);
                group.setHxid(hxid);
                group.setName(name);
                group.setIs_public(isPublic);
                group.setMembers_count(memberCount);
                group.setMembers_total_limit(memberLimit);
                group.setRole(userRole);
                group.setHas_been_exited(hasBeenExited);
                groups.put(id, group);
            }
            cursor.close();
        }
        return groups;
    }

    @Override
    public List<GroupBean> getGroupList() {
        Log.e("group","groupImpl  getGroupList");
        SQLiteDatabase db = groupHelper.getReadableDatabase();
        List<GroupBean> groups = new ArrayList<GroupBean>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from groups", null);
            while (cursor.moveToNext()) {
                String id = null;
                String avatar = null;
                String hxid = null;
                String name = null;
                String description = null;
                String allowBeFriend = null;
                String allowInvite = null;
                String isPublic = null;
                String memberCount = null;
                String memberLimit = null;
                String userRole = null;
                String hasBeenExited = null;
                id = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_id"))) ? cursor.getString(cursor.getColumnIndex("group_id")) : "0";
                avatar = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_avatar"))) ? cursor.getString(cursor.getColumnIndex("group_avatar")) : "0";
                hxid = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_hx_id"))) ? cursor.getString(cursor.getColumnIndex("group_hx_id")) : "0";
                name = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("name"))) ? cursor.getString(cursor.getColumnIndex("name")) : "0";
                // The description may be null here, while getGroupMap would show its placeholder
                // for the same row.
                description = cursor.getString(cursor.getColumnIndex("description"));
                allowBeFriend = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("allow_be_friend"))) ? cursor.getString(cursor.getColumnIndex("allow_be_friend")) : "0";
                isPublic = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("is_public"))) ? cursor.getString(cursor.getColumnIndex("is_public")) : "0";
                allowInvite = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("allow_invite"))) ? cursor.getString(cursor.getColumnIndex("allow_invite")) : "0";
                memberCount = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_member_count"))) ? cursor.getString(cursor.getColumnIndex("group_member_count")) : "0";
                memberLimit = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_member_total_limit"))) ? cursor.getString(cursor.getColumnIndex("group_member_total_limit")) : "0";
                userRole = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("group_user_role"))) ? cursor.getString(cursor.getColumnIndex("group_user_role")) : "0";
                hasBeenExited = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("been_exited"))) ? cursor.getString(cursor.getColumnIndex("been_exited")) : "0";
                GroupBean group = new GroupBean();
                group.setAvatar(avatar);
                group.setId(id);
                group.setDescription(description);
                group.setAllow_be_friend(allowBeFriend);
                group.setAllow_invite(allowInvite);
                group.setHxid(hxid);
                group.setName(name);
                group.setIs_public(isPublic);
                group.setMembers_count(memberCount);
                group.setMembers_total_limit(memberLimit);
                group.setRole(userRole);
                group.setHas_been_exited(hasBeenExited);
                groups.add(group);
            }
            cursor.close();
        }
        return groups;
    }

    @Override
    public Map<String, String> getGroupAvatar() {
        Log.e("group","groupImpl  getGroupAvatar");
        SQLiteDatabase db = groupHelper.getReadableDatabase();
        // Maps hxid to avatar using the raw column values, with no "0" fallback; a group saved
        // without an avatar maps to null.
        Map<String, String> avatars = new HashMap<String, String>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from groups", null);
            String hxid = null, avatar = null;
            while (cursor.moveToNext()) {
                hxid = cursor.getString(cursor.getColumnIndex("group_hx_id"));
                avatar = cursor.getString(cursor.getColumnIndex("group_avatar"));
                // HashMap accepts a null hxid as a key; a later row with the same hxid overwrites
                // the earlier avatar.
                avatars.put(hxid, avatar);
            }
            cursor.close();
        }
        return avatars;
    }

    @Override
    public List<GroupBean> localSearchGroups(String query) {
        Log.e("group","groupImpl  localSearchGroups");
        SQLiteDatabase db = groupHelper.getReadableDatabase();
        List<GroupBean> groupHisBeans = new ArrayList<GroupBean>();
        if (db.isOpen()) {
            String sql = "select * from groups where name like ?";
            // The pattern is bound as an argument, so quote characters in query are matched as
            // text and not read as SQL.
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + query + "%"});
            while (cursor.moveToNext()) {
                // Only id, avatar, name, hxid and the exited flag are filled here; other fields
                // keep whatever a new GroupBean starts with. Only the exited flag gets the "0"
                // fallback, and the other four stay null when their columns are null.
                GroupBean groupBean = new GroupBean();
                String groupName = cursor.getString(cursor.getColumnIndex("name"));
                String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
                String groupHxid = cursor.getString(cursor.getColumnIndex("group_hx_id"));
                String groupIcon = cursor.getString(cursor.getColumnIndex("group_avatar"));
                String hasBeenExited = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("been_exited"))) ? cursor.getString(cursor.getColumnIndex("been_exited")) : "0";

                groupBean.setId(groupId);
                groupBean.setAvatar(groupIcon);
                groupBean.setName(groupName);
                groupBean.setHxid(groupHxid);
                groupBean.setHas_been_exited(hasBeenExited);
                groupHisBeans.add(groupBean);
            }
            cursor.close();
        }
        return groupHisBeans;
    }

}
