/*
 * Reads, upserts and deletes rows of the other_user SQLite table through the DbOpenHelper instance
 * fetched once in the constructor. getOtherUsers loads the whole table into a map keyed by
 * user_name, saveOtherUser writes one OtherUser with replace semantics, and deleteOtherUser
 * removes rows matching a user_name. If the database reports it is not open, the methods return an
 * empty map or 0 instead of touching the table.
 */
package com.lordefen.hongmu.chat.modelimpl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordefen.hongmu.beans.OtherUser;
import com.lordefen.hongmu.chat.model.OtherUserDao;
import com.lordefen.hongmu.common.DbOpenHelper;
import com.lordefen.hongmu.common.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class OtherUserDaoImpl implements OtherUserDao {

    private DbOpenHelper helper;

    public OtherUserDaoImpl() {
        helper = DbOpenHelper.getInstance(MyApplication.getContext());
    }

    @Override
    public Map<String, OtherUser> getOtherUsers() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Map<String, OtherUser> users = new HashMap<>();
        // If the readable database is not open, the empty map is returned, so callers cannot tell
        // "no rows" from "no database".
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from other_user", null);
            while (cursor.moveToNext()) {
                //用户名
                String username = cursor.getString(cursor.getColumnIndex("user_name"));
                String userNick = cursor.getString(cursor.getColumnIndex("user_nick"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                String groupNick = cursor.getString(cursor.getColumnIndex("group_nick"));
                // Keyed by user_name, so if two rows share a name the later row read replaces the
                // earlier one in the map.
                users.put(username,new OtherUser(username,userNick,avatar,groupNick));
            }
            cursor.close();
        }
        return users;
    }

    @Override
    public long saveOtherUser(OtherUser user) {
        // Stays 0 when the database is not open; Android's replace returns the row ID, or -1 on
        // failure.
        long result = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        if(db.isOpen()) {
            // Column names match the ones getOtherUsers reads back, so a saved user round-trips
            // through both methods.
            ContentValues values = new ContentValues();
            values.put("user_name", user.getUserName());
            values.put("user_nick", user.getUserNick());
            values.put("avatar", user.getAvatar());
            values.put("group_nick", user.getGroupNick());
            // 默认若存在替换，不存在就添加
            result = db.replace("other_user", null, values);
        }
        return result;
    }

    @Override
    public long deleteOtherUser(String userName) {
        // Android's delete returns the number of rows removed, so 0 means either no match or a
        // database that was not open.
        long result = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            // 删除
            result = db.delete("other_user", "user_name = ?",
                    new String[] { userName });
        }
        return result;
    }

}
