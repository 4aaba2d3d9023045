/*
 * Reads and writes group nicknames in SQLite through the shared DbOpenHelper. saveShowNick deletes
 * and then inserts, and queryShowNick reads a single group nickname. queryAllShowNick loads every
 * row into one map, so members can be looked up without a query each. The table and column names
 * come from the GroupNickDao interface.
 */
package com.lordefen.hongmu.chat.modelimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordefen.hongmu.beans.GroupNick;
import com.lordefen.hongmu.chat.model.GroupNickDao;
import com.lordefen.hongmu.common.DbOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Group nicknames in table showNick. The table has no key, so a save first removes the user's
 * row for that group. queryAllShowNick keys each nick by userId + groupId.
 */
public class GroupNickDaoImpl implements GroupNickDao {
    private DbOpenHelper userHelper;

    public GroupNickDaoImpl(Context context) {
        userHelper = DbOpenHelper.getInstance(context);
    }

    @Override
    public long saveShowNick(GroupNick groupNick) {
        SQLiteDatabase db = userHelper.getWritableDatabase();
        // -1 when the database is not open; db.insert also returns -1 when it fails, and otherwise
        // returns the new row id.
        long value = -1;
        if (db.isOpen()) {
            // Without this delete, a second save would add a second row, and queryShowNick would
            // read whichever row came first.
            db.delete(TABLE_NAME, SHOW_GROUP_ID + " = ? and " + SHOW_USER_ID + " = ?",
                    new String[]{groupNick.getGroupId(), groupNick.getUserId()});
            ContentValues values = new ContentValues();
            values.put(SHOW_GROUP_ID, groupNick.getGroupId());
            values.put(SHOW_USER_ID, groupNick.getUserId());
            values.put(SHOW_USER_NICK, groupNick.getUserNick());
            values.put(SHOW_GROUP_NICK, groupNick.getGroupNick());
            value = db.insert(TABLE_NAME, null, values);
        }
        return value;
    }

    @Override
    public String queryShowNick(String groupId, String userId) {
        String nick = null;
        SQLiteDatabase db = userHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Selects only the group nickname column. The result is null when the pair has no row
            // or the stored value is null.
            Cursor cursor = db.rawQuery("select " + SHOW_GROUP_NICK + " from " + TABLE_NAME + " where "
                    + SHOW_GROUP_ID + " = ? and " + SHOW_USER_ID + " = ?", new String[]{groupId, userId});
            if (cursor.moveToFirst()) {
                nick = cursor.getString(0);
            }
            cursor.close();
        }
        return nick;
    }

    @Override
    public Map<String, String> queryAllShowNick() {
        Map<String, String> nicks = new HashMap<>();
        SQLiteDatabase db = userHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                String userId = cursor.getString(cursor.getColumnIndex(SHOW_USER_ID));
                String groupId = cursor.getString(cursor.getColumnIndex(SHOW_GROUP_ID));
                // The key is userId followed by groupId with no separator: user "u1" in group "g9"
                // gives "u1g9". Callers must build their keys the same way, and a later row whose
                // joined key is equal overwrites the earlier one.
                nicks.put(userId + groupId, cursor.getString(cursor.getColumnIndex(SHOW_GROUP_NICK)));
            }
            cursor.close();
        }
        return nicks;
    }
}
