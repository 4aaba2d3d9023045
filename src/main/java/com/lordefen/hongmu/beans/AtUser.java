/*
 * Keeps the names offered for @-mentions in group chat, both in a memory list and in the atUser
 * table reached through DbOpenHelper. getInstance creates one shared instance on its first call.
 * setUsers keeps the given list and writes each name to the table. getUsers returns the memory
 * list when it is non-empty, and otherwise reads every row back. deletUsers clears both the memory
 * list and the table.
 */
package com.lordefen.hongmu.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordefen.hongmu.common.DbOpenHelper;
import com.lordefen.hongmu.common.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊的时候用户@联想的时候记录的信息
 */
public class AtUser {
    protected static AtUser atUser;
    private DbOpenHelper helper;
    private SQLiteDatabase database;
    private List<String> users;
    public static String TABLE_NAME = "atUser";
    public static String AT_USER_NAME = "atUser";

    public AtUser() {
        helper = DbOpenHelper.getInstance(MyApplication.getContext());
    }

    public static AtUser getInstance() {
        if (atUser == null) {
            atUser = new AtUser();
        }
        return atUser;
    }

    public void setUsers(List<String> name) {
        // Null or empty lists are ignored, so they neither clear the stored names nor write
        // anything.
        if (name != null && name.size() > 0) {
            // The caller's list object itself is kept. deletUsers' clear() therefore also empties
            // the list the caller passed in.
            this.users = name;
            saveAtUser();
        }
    }

    public void saveAtUser() {
        database = helper.getWritableDatabase();
        ContentValues values;
        if (database.isOpen()) {
            for (String name : users) {
                values = new ContentValues();
                values.put(AT_USER_NAME, name);
                // No rows are deleted first, so names written by earlier calls stay in the table.
                database.replace(TABLE_NAME, null, values);
            }
        }
    }


    public void deletUsers() {
        database = helper.getWritableDatabase();
        if (users != null) {
            users.clear();
        }
        if (database.isOpen()) {
            database.delete(TABLE_NAME, null, null);
        }
    }

    public List<String> getUsers() {
        if (users != null && users.size() > 0) {
            return users;
        } else {
            // This path runs when the memory list is null or empty. An empty table gives an empty
            // list, while a closed database falls through to return null.
            database = helper.getReadableDatabase();
            if (database.isOpen()) {
                List<String> savedUsers = new ArrayList<String>();
                String sql = "select * from " + TABLE_NAME;
                Cursor cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    savedUsers.add(cursor.getString(cursor.getColumnIndex(AT_USER_NAME)));
                }
                cursor.close();
                return savedUsers;
            }
        }
        return null;
    }


    public boolean isExist(String user) {
        // getUsers may run up to three times here. While the memory list is empty, each call
        // queries the table again.
        return (getUsers() != null && getUsers().size() > 0) && (getUsers().contains(user));
    }
}
