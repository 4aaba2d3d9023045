/*
 * Keeps pinned chats in a local SQLite table through the shared DbOpenHelper, one row per chat id
 * with its pin time stored as text. getTopUserList reads every row into a map keyed by chat id,
 * while saveTopUser and deleteTopUser each write a single row. saveTopUserList repeats saveTopUser
 * for each entry. Each method gets its own database handle and skips the work when that handle is
 * not open.
 */
package com.lordefen.hongmu.chat.modelimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordefen.hongmu.beans.TopUser;
import com.lordefen.hongmu.chat.model.TopUserDao;
import com.lordefen.hongmu.common.DbOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopUserDaoImpl implements TopUserDao {
    private DbOpenHelper userHelper;

    public TopUserDaoImpl(Context context) {
        userHelper = DbOpenHelper.getInstance(context);
    }

    @Override
    public Map<String, TopUser> getTopUserList() {
        Map<String, TopUser> users = new HashMap<>();
        SQLiteDatabase db = userHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                TopUser user = new TopUser();
                user.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
                String time = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TIME));
                // saveTopUser writes times as decimal text, so parseLong reads them back; a null
                // column reads as 0.
                user.setTime(time == null ? 0 : Long.parseLong(time));
                // Keyed by user name, so if two rows share an id the last one read wins.
                users.put(user.getUserName(), user);
            }
            cursor.close();
        }
        return users;
    }

    @Override
    public void saveTopUserList(List<TopUser> topUserList) {
        for (TopUser user : topUserList) {
            saveTopUser(user);
        }
    }

    @Override
    public long saveTopUser(TopUser topUser) {
        SQLiteDatabase db = userHelper.getWritableDatabase();
        long value = 0;
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_ID, topUser.getUserName());
            values.put(COLUMN_NAME_TIME, String.valueOf(topUser.getTime()));
            // replace is SQLite's insert-or-replace. It returns the new row id, or -1 on error; 0
            // here means the handle was not open.
            value = db.replace(TABLE_NAME, null, values);
        }
        return value;
    }

    @Override
    public int deleteTopUser(String tpoUserId) {
        SQLiteDatabase db = userHelper.getWritableDatabase();
        int value = 0;
        if (db.isOpen()) {
            // Returns the number of rows deleted, so 0 means the chat was not pinned or the handle
            // was not open.
            value = db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[]{tpoUserId});
        }
        return value;
    }
}
