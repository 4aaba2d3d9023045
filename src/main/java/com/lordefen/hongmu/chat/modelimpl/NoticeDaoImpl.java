/*
 * Stores group notices in the notice table of the shared app database and reads one back for each
 * group. saveNotice writes groupId, userId, content and publishedTime with replace, so a row that
 * clashes on the table's keys is overwritten. queryNotice rebuilds a Notice from the rows that
 * match a groupId.
 */
package com.lordefen.hongmu.chat.modelimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordefen.hongmu.beans.Notice;
import com.lordefen.hongmu.chat.model.NoticeDao;
import com.lordefen.hongmu.common.DbOpenHelper;

public class NoticeDaoImpl implements NoticeDao {
    private DbOpenHelper dbHelper;

    public NoticeDaoImpl(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    @Override
    public long saveNotice(Notice notice) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long value = 0;
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("groupId", notice.getGroupId());
            values.put("userId", notice.getUserId());
            values.put("content", notice.getContent());
            values.put("publishedTime", notice.getPublishedTime());
            value  = db.replace("notice", null, values);
        }
        return value;
    }

    @Override
    public long updateNotice(Notice notice) {
        return 0;
    }

    @Override
    public Notice queryNotice(String groupId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Notice notice = null;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from notice where groupId = ?",
                    new String[] { groupId });
            // Each row overwrites notice, so when the group has several rows the last one the
            // cursor yields is returned; no match or a closed database gives null.
            while (cursor.moveToNext()) {
                String groupIdDb = cursor.getString(cursor.getColumnIndex("groupId"));
                String userId = cursor.getString(cursor.getColumnIndex("userId"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String publishedTime = cursor.getString(cursor.getColumnIndex("publishedTime"));
                notice = new Notice(groupIdDb, userId, content, publishedTime);
            }
            cursor.close();
        }
        return notice;
    }
}
